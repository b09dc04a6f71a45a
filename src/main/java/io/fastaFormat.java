package io;

import java.util.Vector;

/**
 * fasta 形式での出力。各形式のクラスの基になる。
 */
public class fastaFormat {
  /**
   * Prints ">" and the title org[0][i], then the sequence org[1][i] in lines of 60 letters.
   */
  public static void output(String[][] org) {
    for(int i=0; i<org[0].length; ++i){
      System.out.println(">" + org[0][i]);
      String[] lines = slice60(org[1][i]);
      for(int j=0; j<lines.length; ++j){
	System.out.println(lines[j]);
      }
    }
  }

  /**
   * Cuts the sequence into pieces of 60 letters in order; the last piece may be shorter.
   */
  public static String[] slice60(String seq) {
    Vector<String> v = new Vector<String>();
    for(int i=0; i<seq.length(); i+=60){
      v.addElement(seq.substring(i, Math.min(i+60, seq.length())));
    }
    String[] result = new String[v.size()];
    v.copyInto(result);
    return(result);
  }
}
