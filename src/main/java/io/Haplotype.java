/*
 * Reads a whitespace-separated table whose first row names the columns, joins each column's cells
 * below into one string per column, and passes the names and strings to fastaFormat.output. The
 * second argument sets how many times the names are printed and the strings rebuilt.
 */
package io;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 主にＤＮＡ配列から２倍体そうの片方を抜き出す。
 */
public class Haplotype {
  public static void main(String[] args) throws FileNotFoundException,IOException{
    String[] org = fileload.loadLine0(args[0]);
    int len = org.length;

    AwkLike firstLine = new AwkLike(org[0]);
    int size = firstLine.NF();
    String[] name = new String[size];
    for(int j=0; j<size; ++j){
      name[j] = firstLine.doller(j+1);
    }

    String[][] sequence = new String[size][len];
    for(int i=1; i<len; ++i){
      AwkLike line = new AwkLike(org[i]);
      for(int j=0; j<size; ++j) sequence[j][i] = line.doller(j+1);
    }

    int repeat = new Integer(args[1]).intValue();
    String[][] data = new String[2][size];
    data[0] = name;


    for(int r=0; r<repeat; ++r){
      for(int j=0; j<size; ++j){
	System.out.println(data[0][j]);
	StringBuffer tmp = new StringBuffer();
	// Starting at 4 leaves out the first three rows below the header row.
	for(int i=4; i<len; ++i){
	  tmp.append(sequence[j][i]);

	}
	data[1][j] = tmp.toString();
      }
    }
    fastaFormat.output(data);

  }
}
