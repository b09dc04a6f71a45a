package io;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

/**
 * ファイルを行の配列として読み込む。
 */
public class fileload {
  /**
   * Returns every line of the file without terminators; an empty file gives an empty array.
   */
  public static String[] loadLine0(String fileName) throws FileNotFoundException, IOException{
    return(getURL.LoadFromReader(new FileReader(fileName)));
  }
}
