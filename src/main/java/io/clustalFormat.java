/*
 * Reads a Clustal alignment, whose blocks repeat each name with a further piece of its sequence,
 * and joins the pieces per name in order of first appearance, giving names in row 0 and sequences
 * in row 1.
 */
package io;

import java.util.HashMap;
import java.util.Vector;

/** 
 * 複数配列を含む clustal 形式を読み込む
 */

public class clustalFormat extends fastaFormat {

  public static String[][] translate(String[] data){
    HashMap<String,String> dataList = new HashMap<String,String>();
    Vector<String> titleList = new Vector<String>();
    String title="tmp", former;
    AwkLike line;
    String word1;
    for(int i=0; i<data.length; ++i){
      line = new AwkLike(data[i]);
      word1 = line.doller(1);
      // Skips blank lines, the CLUSTAL header and conservation lines, whose first token starts
      // with '*', '.' or ':'.
      if(word1 == null || word1.equals("CLUSTAL") || word1.charAt(0)=='*' || word1.charAt(0)=='.' || word1.charAt(0)==':') continue;
      title = word1;
      if(dataList.containsKey(title)){
				former = dataList.get(title);
				dataList.put(title, former + line.doller(2));
      }
      else{
				titleList.add(title);
				dataList.put(title, line.doller(2));
      }
    }
    int count = titleList.size();
    String[][] result = new String[2][count];
    for(int i=0; i<count; ++i){
      title = titleList.elementAt(i);
      result[0][i] = title;
      result[1][i] = dataList.get(title);
    }
    return result;
  }
}
