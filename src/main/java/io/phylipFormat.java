/*
 * Converts between PHYLIP interleaved text and parallel name and sequence arrays. translate reads
 * the count from the first line and splits the rest into blocks of that many lines plus a
 * separator; output and its map form print the lines convert builds from fastaFormat.slice60
 * pieces.
 */
package io;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * phylip 形式との変換。
 */

public class phylipFormat extends fastaFormat {
  public static String[][] translate(String[] data){
    String title = "tmp";    
    if(data.length == 0) return(new String[0][]);
    AwkLike firstline = new AwkLike(data[0]);
    int num = Integer.parseInt(firstline.doller(1));
    String[][] result = new String[2][num];

    int pos;
    AwkLike line;
    for(int i=1; i<data.length; ++i){
      pos = (i % (num+1) - 1);
      if(pos < 0) continue;
      
      // The first block supplies the name and second field; later lines are appended whole.
      if(i<= num+1) {
	line = new AwkLike(data[i]);
	title = line.doller(1);
	result[0][pos] = title;
	result[1][pos] = line.doller(2);
      }
      else result[1][pos] = result[1][pos] + data[i];
    }
    return(result);
  }
  public static void output(String[][] org) {
    String[] data = convert(org);
    for(int i=0; i<data.length; ++i){
      System.out.println(data[i]);
    }
  }

  public static void output(HashMap<String,String> table){
    int size = table.size();
    String[][] result = new String[2][size];
    // Rows follow the map's key iteration order.
    Iterator<String> itable = table.keySet().iterator();
    int  count = 0;
    while(itable.hasNext()){
      result[0][count] =  itable.next();
      result[1][count] = table.get(result[0][count]);
      ++count;
    }
    output(result);
  }

  public static String[] convert(String[][] org) {
    String[] result;
    Vector<String> v =new Vector<String>();
    int size = org[0].length;
    // Header holds the sequence count and the first sequence's length.
    v.addElement(size + " " + org[1][0].length());
    
    String[][] sliced = new String[size][];
    for(int i=0; i<size; ++i){
      sliced[i] = fastaFormat.slice60(org[1][i]);
    }
    int len = sliced[0].length;
    
    String title;
    for(int i=0; i<size; ++i){
      title = org[0][i];
      // Names longer than 8 characters are cut to 8.
      if(title.length() > 8) title = title.substring(0,8);
      v.addElement(title + " " + sliced[i][0]);
    }
    v.addElement("");
    for(int j=1; j<len; ++j){
      for(int i=0; i<size; ++i){
	v.addElement(sliced[i][j]);

      }
      v.addElement("");
    }
    
    result = new String[v.size()];
    v.copyInto(result);
    return(result);
  }

}
