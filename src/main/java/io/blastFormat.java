/*
 * Reads plain-text BLAST reports given as lines and turns them into arrays with names in row 0 and
 * sequences in row 1. translate cuts the report at each '>' line into one block per hit and writes
 * each hit's Sbjct letters, plus the Query letters, onto a gap-filled strip as long as the query.
 * translateOld sizes its output with title and fills it from sequence, and both count hits by
 * their Identities lines.
 */
package io;

import java.util.Vector;

/**
 * blastの表示を代えるもの
 */

public class blastFormat extends fastaFormat {

  /**
   * A line with '|' after its first character becomes the current title, and each Identities line
   * records it, so there is one entry per Identities line, with an empty string before any such
   * title.
   */
  public static String[] title(String[] data){
    Vector<String> resultV = new Vector<String>();

    String currentTitle = "";
    for(int i=0; i<data.length; ++i){
      if(data[i].indexOf('|') > 0) currentTitle = data[i];

      AwkLike line = new AwkLike(data[i]);
      if("Identities".equals(line.doller(1))) {
	resultV.add(currentTitle);
      }
    }

    String[] result = new String[resultV.size()];
    resultV.copyInto(result);
    return(result);
  }

  public static String[][] sequence(String[] data, int size, String Keyword){

    StringBuffer query[] = new StringBuffer[size];
    int min[] = new int[size];
    int max[] = new int[size];
    for(int i=0; i<size; ++i) {
      query[i] = new StringBuffer();
      min[i] = Integer.MAX_VALUE;
      max[i] = 0;
    }
    // count becomes the zero-based hit index at each Identities line; Keyword lines before the
    // first one, or past size, are ignored.
    int count = -1, tmp1, tmp2;
    for(int i=0; i<data.length; ++i){
      AwkLike line = new AwkLike(data[i]);

      if("Identities".equals(line.doller(1)))  ++count;

      if(Keyword.equals(line.doller(1)) && count >=0 && count < size){
	query[count].append(line.doller(3));

	// Fields 2 and 4 are start and end positions; a hit with no Keyword lines keeps min at
	// Integer.MAX_VALUE and max at 0.
	tmp1 = new Integer(line.doller(2)).intValue();
	tmp2 = new Integer(line.doller(4)).intValue();
	if(tmp1 < min[count]) min[count] = tmp1;
	if(tmp2 > max[count]) max[count] = tmp2;
      }
    }


    String[][] result = new String[2][size];
    for(int i=0; i<size; ++i){
      // Gives a header like '>Query:0 12 345', whose second field start reads back.
      StringBuffer sb = new StringBuffer(">");
      sb.append(Keyword);
      sb.append(i);
      sb.append(" ");
      sb.append(min[i]);
      sb.append(" ");
      sb.append(max[i]);
      result[0][i] = sb.toString();
      result[1][i] = query[i].toString();
    }

    return(result);
  }

  
  public static String[][] translate(String[] data){
  	
  	Vector<String> title = new Vector<String>();
  	Vector<String> seq = new Vector<String>();
    Vector<String[]> rawData = new Vector<String[]>();
    Vector<String> tmp = new Vector<String>();

    int count = -1, queryLen = 0;
    boolean head = false;
    String queryName= "query";
    for(int i=0; i<data.length; ++i){
      // Header lines are read only until the letter count is found: '(1,234 letters)' drops the
      // '(' and commas to give 1234.
      if(queryLen == 0) {
				AwkLike line = new AwkLike(data[i]);
				if("Query=".equals(line.word(1))) queryName = line.word(2);
				if("letters)".equals(line.word(2))) {
				  queryLen = Integer.parseInt(line.word(1).substring(1).replace(",", ""));
				  head=true;
				}
    	}
      	// Lines before the first '>' are never flushed on their own, so they end up in the first
      	// hit's block.
      	if(head && data[i].length() > 0 && data[i].charAt(0) == '>'){
        if(count >=0){
          String[] tmp2 = new String[tmp.size()];
	  	  tmp.toArray(tmp2);
	  	  rawData.add(tmp2);
	  	  tmp = new Vector<String>();
	  	}
	  	title.add(data[i].substring(1));
         ++count;
      }
      tmp.add(data[i]);
    }
    if(count >=0){
      String[] tmp2 = new String[tmp.size()];
      tmp.toArray(tmp2);
      rawData.add(tmp2);
    }
    

    int size = title.size();
    // queryChars is shared by all hits, so later hits overwrite positions written by earlier ones.
    char[] queryChars = new char[queryLen];
    for(int k=0; k<queryLen; ++k) queryChars[k] = '-'; 

    int start;
    for(int i=0; i<size; ++i){
      char[] sbjctChars = new char[queryLen];
      for(int k=0; k<queryLen; ++k) sbjctChars[k] = '-'; 
      String[] target = rawData.elementAt(i);
      start = 0;
      for(int j=0; j<target.length; ++j){
				AwkLike line = new AwkLike(target[j]);
				if("Query:".equals(line.doller(1))){
					// Query start 11 gives offset 10, so letters fill indexes 10 onward; the next
					// Sbjct line reuses this offset.
					start = new Integer(line.doller(2)).intValue() -1;
	  			String tmp3 = line.doller(3);
	  			for(int k=0; k<tmp3.length(); ++k) queryChars[k+start] = tmp3.charAt(k);
				}
				if("Sbjct:".equals(line.doller(1))){
			  	String tmp3 = line.doller(3);
	  			for(int k=0; k<tmp3.length(); ++k) sbjctChars[k+start] = tmp3.charAt(k);
				}
      }
      
      seq.add(new String(sbjctChars).toUpperCase());  // 複数の場合、名前が重複していると困るけど
    }
    title.add(queryName);
    seq.add(new String(queryChars).toUpperCase());
    
    String[][] result = new String[2][];
    result[0] = new String[title.size()];
    result[1] = new String[seq.size()];
    title.toArray(result[0]);
    seq.toArray(result[1]);
    return result;
  }

  


  
  
  public static String[][] translateOld(String[] data){
    String[] title = title(data);
    int size = title.length;
    String[][] query = sequence(data, size, "Query:");
    String[][] sbjct = sequence(data, size, "Sbjct:");
    
    // Each hit takes two slots: query at index 2i, subject at 2i+1.
    String[][] result = new String[2][size*2];
    for(int i=0; i<size; ++i){
      result[0][i*2] = query[0][i];
      result[1][i*2] = query[1][i];
      result[0][i*2+1] = sbjct[0][i];
      result[1][i*2+1] = sbjct[1][i];
    }
    return(result);
  }

  public static int queryLen(String[] data){
    int n, m;
    char c;
    for(int i=0; i<data.length; ++i){
      n = data[i].indexOf("letters)");
      if(n >= 0){
					m = data[i].indexOf("(");
					StringBuffer sb = new StringBuffer();
					// Only digits between the first '(' and 'letters)' are kept; 0 is returned
					// when no line has 'letters)'.
					for(int j=m+1; j<n; ++j){
	  				c = data[i].charAt(j);
	  				if(Character.isDigit(c)) sb.append(c);
					}
					return(Integer.parseInt(sb.toString()));
      }
    }
    return(0);
  }

  public static int start(String title){
    AwkLike line = new AwkLike(title);
    return(Integer.parseInt(line.doller(2)));
  }

  public static String complement(String org){
    StringBuffer result = new StringBuffer();
    char c;
    // Walks backwards to reverse the strand; output is lower case, U pairs like T, gaps become '-'
    // and unknown letters 'n', so 'AcG-' gives '-cgt'.
    for(int i=org.length() -1; i>=0; --i){
      c = org.charAt(i);
      switch(c){
      case '*':
      case '-':
      case '.': result.append('-'); break;
	
      case 'A':
      case 'a': result.append('t'); break;

      case 'C':
      case 'c': result.append('g'); break;

      case 'G':
      case 'g': result.append('c'); break;

      case 'T':
      case 'U':
      case 't':
      case 'u': result.append('a'); break;

      case 'Y':
      case 'y': result.append('r'); break;
	
      case 'R':
      case 'r': result.append('y'); break;

      default:  result.append('n');
      }
    }
    return(result.toString());
  }

}
