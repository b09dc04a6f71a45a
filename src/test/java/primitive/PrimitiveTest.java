/*
 * Checks primitive_2, typeI and Snp_DataReader on the example files and on short hand-made SNP
 * lines. The small cases are worked so every table and haplotype count can be traced by hand.
 */
package primitive;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.Console;
import java.util.Arrays;
import org.junit.jupiter.api.Test;

class PrimitiveTest {
  static final String CASES = "examples/cases.txt";
  static final String CONTROLS = "examples/controls.txt";

  // rs1002 has C in 30 of 40 case alleles and 18 of 40 control alleles:
  // 80 * (30*22 - 10*18)^2 / (40*40*48*32) = 7.5, the largest of the five SNPs.
  @Test
  void primitive2FindsTopSnpAndPermutationPValue() throws Exception {
    // The output is the top SNP line, the word "Permutation", then the estimated p-value.
    String[] out = Console.capture(() -> primitive_2.main(new String[] {CASES, CONTROLS})).split("\n");
    assertEquals("Observed:rs1002\t7.5", out[0]);
    assertEquals("Permutation", out[1]);
    double p = Double.parseDouble(out[2]);
    // The exact sum over SNPs of P(S >= 7.5) is 0.027, an upper bound; ties are not counted here.
    assertTrue(p > 0.005 && p < 0.035, out[2]);
  }

  @Test
  void typeIPrintsObservedThenTwoHundredSamplingLines() throws Exception {
    String[] out = Console.capture(() -> typeI.main(new String[] {CASES, CONTROLS})).split("\n");
    assertEquals("Observed:rs1002\t7.5", out[0]);
    assertEquals("start sampling", out[1]);
    // There are 2 header lines and 200 sampling lines. Each sampling line starts 40, 40, 80, 0,
    // and its fifth column is summed into a mean.
    assertEquals(202, out.length);
    double sum = 0;
    for (int line = 2; line < out.length; line++) {
      String[] columns = out[line].split("\t");
      assertArrayEquals(new String[] {"40", "40", "80", "0"}, Arrays.copyOf(columns, 4));
      sum += Double.parseDouble(columns[4]);
    }
    // SNPs at or above 7.5 per step under the pooled haplotype frequencies: about 0.025.
    assertTrue(sum / 200 > 0.01 && sum / 200 < 0.05, "mean " + sum / 200);
  }

  static SnpData snp(String genotypes) {
    // This builds a line with eleven fixed header fields before the genotypes, read with two
    // letters per genotype. The position is 77.
    return Snp_DataReader.DataReaderSetData("rs9 A/G chr1 77 + b36 c p a pl QC+ " + genotypes, 2);
  }

  @Test
  void readerSplitsGenotypesIntoAlleleEntries() throws Exception {
    SnpData snp = Snp_DataReader.DataReaderSetData(io.fileload.loadLine0(CASES)[0], 2);
    assertEquals("rs1001", snp.rsNumber);
    assertEquals("A/G", snp.SNPalleles);
    assertEquals("chr7", snp.chrom);
    assertEquals(1000, snp.pos);
    // 20 individuals times 2 letters gives 40 entries.
    assertEquals(40, snp.SNPdata.length);
    assertEquals("AGAAAA", new String(snp.SNPdata, 0, 6));
  }

  @Test
  void tableCodesBothGroupsAgainstTheCaseMajority() {
    SnpData cases = snp("AA AG");
    SnpData controls = snp("GG GG");
    // The four case alleles get 0 and the four control alleles get 1.
    int[] label = Snp_DataReader.populationType(cases, controls);
    assertArrayEquals(new int[] {0, 0, 0, 0, 1, 1, 1, 1}, label);
    // The case alleles are A, A, A, G, so A wins with 3.
    assertEquals('A', Snp_DataReader.maximumNuc(cases));
    // Coded against A, the cases give 3 zeros and 1 one, and the controls give 4 ones.
    assertArrayEquals(new int[][] {{3, 1}, {0, 4}}, Snp_DataReader.DataReaderMakeTable(cases, controls, label));
    // The alleles A, A, A, G, G, G, G, G get labels 1, 1, 0, 1, 1, 0, 0, 0. Label 0 covers A, G,
    // G, G, giving {1,3}. Label 1 covers A, A, G, G, giving {2,2}.
    assertArrayEquals(new int[][] {{1, 3}, {2, 2}},
        Snp_DataReader.DataReaderMakeTable(cases, controls, new int[] {1, 1, 0, 1, 1, 0, 0, 0}));
  }

  @Test
  void haplotypesRunAcrossSnpsAndBackToSnps() {
    // Case alleles give AC and GC, and control alleles give AC and AT. So AC is counted twice in
    // one entry.
    SnpData[][] data = Snp_DataReader.DataReaderMakeParallelData(
        new SnpData[] {snp("AG"), snp("CC")}, new SnpData[] {snp("AA"), snp("CT")});
    HaplotypeFrequency[] frequency = Snp_DataReader.haplotypeFrequency(data);
    assertEquals(3, frequency.length);
    assertEquals("AC", frequency[0].haplotype);
    assertEquals(2, frequency[0].count);
    assertEquals("GC", frequency[1].haplotype);
    assertEquals("AT", frequency[2].haplotype);
    assertEquals(1, frequency[2].count);

    // Counts {2,0,1} over AC, GC and AT are expected to give AC twice and AT once, read back here
    // by position.
    SnpData[] snps = Snp_DataReader.sequenceToSnpData(typeI.sampling(new int[] {2, 0, 1}, new String[] {"AC", "GC", "AT"}));
    assertEquals(2, snps.length);
    assertEquals("AAA", new String(snps[0].SNPdata));
    assertEquals("CCT", new String(snps[1].SNPdata));
  }
}
