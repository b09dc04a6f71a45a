/*
 * Checks the io programs and format converters against the example files, a temporary directory
 * and a local HTTP server. Console.capture collects standard output so it can be compared as text
 * with "\n" line ends. Parsed alignments are String[2][] values: row 0 holds the names and row 1
 * the sequences, matched by index.
 */
package io;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.FileNotFoundException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class IoTest {
  @TempDir Path dir;

  @Test
  void haplotypePrintsNamesPerRepeatThenColumnsFromLineFive() throws Exception {
    // The expected text lists the four names once on each of two passes, then gives each
    // individual as a FASTA record.
    String out = Console.capture(() -> Haplotype.main(new String[] {"examples/haplotypes.txt", "2"}));
    assertEquals("ind1\nind2\nind3\nind4\nind1\nind2\nind3\nind4\n"
        + ">ind1\nACGT\n>ind2\nGCGC\n>ind3\nATGT\n>ind4\nACTT\n", out);
  }

  @Test
  void getURLPrintsEachListedPage() throws Exception {
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/page", exchange -> {
      byte[] body = "first line\nsecond line\n".getBytes(StandardCharsets.US_ASCII);
      // The Content-Length is set to the exact body size, so the client reads just the two lines.
      exchange.sendResponseHeaders(200, body.length);
      exchange.getResponseBody().write(body);
      exchange.close();
    });
    server.start();
    try {
      Path urls = dir.resolve("urls.txt");
      String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/page";
      // The URL is listed twice, so the page body is expected twice, in list order.
      Files.writeString(urls, url + "\n" + url + "\n");
      String out = Console.capture(() -> getURL.main(new String[] {urls.toString()}));
      assertEquals("first line\nsecond line\nfirst line\nsecond line\n", out);
    } finally {
      // Stopping in finally frees the port even when an assertion fails.
      server.stop(0);
    }
  }

  @Test
  void fileloadGivesLinesOrEmptyArrayAndFailsOnMissingFile() throws Exception {
    Path file = dir.resolve("lines.txt");
    // The CR LF terminator, the empty middle line and the last line with no terminator together
    // show that terminators are stripped, empty lines kept and a final unterminated line still
    // returned.
    Files.writeString(file, "a b\r\n\nc");
    assertArrayEquals(new String[] {"a b", "", "c"}, fileload.loadLine0(file.toString()));
    Files.writeString(file, "");
    assertEquals(0, fileload.loadLine0(file.toString()).length);
    // The FileNotFoundException here comes from opening a path that does not exist.
    assertThrows(FileNotFoundException.class, () -> fileload.loadLine0(new File(dir.toFile(), "none").getPath()));
  }

  @Test
  void clustalAndPhylipReadTheSameAlignment() throws Exception {
    String[][] clustal = clustalFormat.translate(fileload.loadLine0("examples/alignment.aln"));
    String[][] phylip = phylipFormat.translate(fileload.loadLine0("examples/alignment.phy"));
    assertArrayEquals(new String[] {"human", "mouse", "chicken"}, clustal[0]);
    assertEquals("ATGGCTCTCTGGATCCGATCGCTGCCTCTTCTGGCTCTCCTTGTCTTTTCTGGCCCTGGAACCAGCTATGCA", clustal[1][2]);
    assertArrayEquals(clustal[0], phylip[0]);
    assertArrayEquals(clustal[1], phylip[1]);
  }

  /**
   * The sequence is 60 + 60 + 2 = 122 letters long, so the last piece is "GT".
   * clustalFormat.output prints the same FASTA layout and keeps the full name.
   */
  @Test
  void fastaAndPhylipOutputCutSequencesIntoSixtyLetters() throws Exception {
    String seq = "A".repeat(60) + "C".repeat(60) + "GT";
    String[][] data = {{"averylongname", "b"}, {seq, "T".repeat(122)}};
    assertEquals(">averylongname\n" + "A".repeat(60) + "\n" + "C".repeat(60) + "\nGT\n>b\n"
        + "T".repeat(60) + "\n" + "T".repeat(60) + "\nTT\n", Console.capture(() -> clustalFormat.output(data)));
    // PHYLIP starts with "count length". Names are cut to 8 letters ("averylongname" becomes
    // "averylon") and followed by one space. Each block of 60 letters ends with an empty line.
    assertArrayEquals(new String[] {"2 122", "averylon " + "A".repeat(60), "b " + "T".repeat(60), "",
        "C".repeat(60), "T".repeat(60), "", "GT", "TT", ""}, phylipFormat.convert(data));
    // LinkedHashMap keeps insertion order for the Map overload of output.
    LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
    map.put("x", "ACGT");
    assertEquals("1 4\nx ACGT\n\n", Console.capture(() -> phylipFormat.output(map)));
  }

  @Test
  void blastReportsAlignOnQueryCoordinates() throws Exception {
    String[] report = fileload.loadLine0("examples/report.blast");
    String[][] aligned = blastFormat.translate(report);
    // The subject titles come first and the query name last. All rows are set on query
    // coordinates, with "-" where a row has no letter.
    assertArrayEquals(new String[] {"gi|1001|seqA example subject A", "gi|1002|seqB example subject B", "probe1"}, aligned[0]);
    assertArrayEquals(new String[] {
        "ACGTACGTACGTACGTACGGTTCCAA----",
        "---------------TACGGTTCCAAGGT-",
        "ACGTACGTACGTACGTACGGTTCCAAGGT-"}, aligned[1]);

    String[][] old = blastFormat.translateOld(report);
    // Old entries read ">Query:i start end" or ">Sbjct:i start end" for hit i, and the sequences
    // are lowercase.
    assertArrayEquals(new String[] {">Query:0 1 26", ">Sbjct:0 41 66", ">Query:1 16 29", ">Sbjct:1 3 16"}, old[0]);
    assertEquals("acgtacgtacgtacgtacggttccaa", old[1][1]);
    assertEquals(41, blastFormat.start(old[0][1]));
    // The comma is dropped, so "(1,234 letters)" gives 1234. A report with no hits still yields a
    // query row of that length.
    assertEquals(1234, blastFormat.queryLen(new String[] {"x", "  (1,234 letters)"}));
    assertEquals(1234, blastFormat.translate(new String[] {"Query= q", "  (1,234 letters)"})[1][0].length());
    // Reverse, then complement and lowercase. "ACg-" reversed is "-gCA", which gives "-cgt". For
    // "ARYUx", U pairs like T, R and Y swap, and an unknown letter becomes n, giving "naryt".
    assertEquals("-cgt", blastFormat.complement("ACg-"));
    assertEquals("naryt", blastFormat.complement("ARYUx"));
  }
}
