package io;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * Test helper: runs a program's main and returns what it printed.
 */
public class Console {
  public interface Main {
    void run() throws Exception;
  }

  public static String capture(Main main) throws Exception {
    PrintStream old = System.out;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    System.setOut(new PrintStream(out, true, "UTF-8"));
    try {
      main.run();
    } finally {
      System.setOut(old);
    }
    return out.toString("UTF-8").replace("\r\n", "\n");
  }
}
