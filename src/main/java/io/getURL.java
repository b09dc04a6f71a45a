/*
 * Fetches text from URLs and prints or returns it line by line, decoding the bytes as Shift_JIS.
 * main treats the lines of the file named by the first argument as URLs and prints each page in
 * turn; loadLine0 opens a URL and hands its reader to LoadFromReader, which collects the lines
 * into an array.
 */
package io;

import java.io.EOFException;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.Reader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Vector;

class getURL {
  public static void main(String[] args) throws FileNotFoundException, IOException{
    String[] data = fileload.loadLine0(args[0]);
    for(int i=0; i<data.length; ++i){
      printStream(data[i]);
    }
  }
  /**
   * The loaded lines are discarded; constructing only fetches the URL.
   */
  public getURL(String ACCname) throws FileNotFoundException,IOException  {
    loadLine0(ACCname);
  }

  public static void printStream(String URLname) throws FileNotFoundException, IOException{
    URL url = new URL(URLname);
    URLConnection conn = url.openConnection();
	InputStream stream = conn.getInputStream();
	InputStreamReader inputstreamreader = new InputStreamReader(stream,"SJIS");
	LineNumberReader lnrInput = new LineNumberReader(inputstreamreader);
	String str;
	try{
	  // readLine returns null at the end of the stream, which ends the loop.
	  while(null != (str = lnrInput.readLine())){
	    System.out.println(str);
	  }
	}catch(EOFException e){
	  inputstreamreader.close();
	}catch(NullPointerException e){
	}finally{
	  lnrInput.close();
	}
  }


  public static String[] loadLine0(String URLname) throws FileNotFoundException, IOException{
    URL url = new URL(URLname);
    URLConnection conn = url.openConnection();
    InputStream stream = conn.getInputStream();
    InputStreamReader inputstreamreader = new InputStreamReader(stream,"SJIS");
    return(LoadFromReader(inputstreamreader));
  }
  
  
  /**
   * Closes the given reader in the finally block, so callers cannot read from it afterwards.
   */
  public static String[] LoadFromReader(Reader reader) throws FileNotFoundException, IOException{
	LineNumberReader lnrInput = new LineNumberReader(reader);
	String str;
	Vector<String> v = new Vector<String>();
	try{
	  while(null != (str = lnrInput.readLine())){
	    v.add(str);
	  }
	}catch(EOFException e){
	  reader.close();
	}catch(NullPointerException e){
		
	}finally{
	  lnrInput.close();
	  reader.close();
	}
	  
	String[] result = new String[v.size()];
	for(int i=0; i<v.size(); ++i){
	  result[i] = v.get(i);
	}
	return(result);
  }
  
}
