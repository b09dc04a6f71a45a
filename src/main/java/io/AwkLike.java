/*
 * Splits a line on whitespace into fields read awk-style: index 0 gives the whole line, 1 to NF
 * the fields, and larger indexes null; a null line counts as empty.
 */
package io;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * 行をスペース区切りでわける。配列としてアクセスする。
 */
public class AwkLike{
  Vector<String> v = new Vector<String>();
  String org ="";
  public AwkLike(String a_line) {
    if(a_line != null) org = a_line;
    StringTokenizer ST = new StringTokenizer(org);
    while(ST.hasMoreTokens()) v.addElement(ST.nextToken());
  }

  public int NF() {
    return(v.size());
  }

  public String word(int i) {
    return doller(i);
  }

  public String doller(int i) {
    if(i == 0) return(org);
    else if(i <= NF()) return(v.elementAt(i - 1));
    else return(null);
  }
}
