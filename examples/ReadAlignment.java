import io.clustalFormat;
import io.fastaFormat;
import io.fileload;
import io.phylipFormat;

/**
 * Example of the io library: reads a CLUSTAL alignment and prints it as FASTA, then as PHYLIP.
 */
public class ReadAlignment {
  public static void main(String[] args) throws Exception {
    String[][] alignment = clustalFormat.translate(fileload.loadLine0(args[0]));
    fastaFormat.output(alignment);
    phylipFormat.output(alignment);
  }
}
