/*
 * Runs the permutation3 programs on the example case and control files and checks their
 * tab-separated output. Random p-values are checked against ranges or tolerances, not exact
 * values. Table is checked for exact margins, total probability and how its chains settle within
 * the region where the score is at least 10.
 */
package permutation3;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.Console;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class Permutation3Test {
  static final String CASES = "examples/cases.txt";
  static final String CONTROLS = "examples/controls.txt";
  // Exact sum over the example's SNPs of P(S >= 7.5) under fixed margins (hypergeometric tails of
  // rs1001, rs1002, rs1004, rs1005). RAT gives this sum times the mean of 1/Q, with 1 <= Q <= 4.
  static final double BONFERRONI = 0.026991520037283574;

  /**
   * The lower bound comes from Q being at most 4. The relative slack of 1e-9 only absorbs rounding
   * in the upper bound.
   */
  static void assertRat(String value) {
    double p = Double.parseDouble(value);
    assertTrue(p >= BONFERRONI / 4 && p <= BONFERRONI * (1 + 1e-9), value);
  }

  /**
   * The program is chosen by name and its captured output split into lines. An unknown name prints
   * nothing and yields one empty string.
   */
  static String[] run(String program, String... args) throws Exception {
    return Console.capture(() -> {
      if (program.equals("RAT")) RAT.main(args);
      if (program.equals("OneTest")) OneTest.main(args);
      if (program.equals("TwoTests")) TwoTests.main(args);
      if (program.equals("ThreeTests")) ThreeTests.main(args);
    }).split("\n");
  }

  @Test
  void ratSamplesOnlyAboveTheCutoff(@TempDir Path dir) throws Exception {
    String[] out = run("RAT", CASES, CONTROLS);
    assertEquals("Observed:rs1002\t7.5", out[0]);
    assertRat(out[1]);
    // With the same file on both sides, every statistic is 0.0. The first SNP is named, and a text
    // verdict takes the place of a number.
    out = run("RAT", CASES, CASES);
    assertEquals("Observed:rs1001\t0.0", out[0]);
    assertEquals("P>0.05", out[1]);
    // rs1002 and rs1004 twice: the exact P(max S >= 7.5) over all label permutations is 0.017408,
    // while the Bonferroni sum is 0.023553.
    String[] files = new String[2];
    for (int f = 0; f < 2; f++) {
      List<String> lines = Files.readAllLines(Path.of(f == 0 ? CASES : CONTROLS));
      files[f] = Files.write(dir.resolve("f" + f), List.of(lines.get(1), lines.get(3), lines.get(3))).toString();
    }
    // The tolerance of 0.0015 allows for sampling error around the exact value.
    assertEquals(0.017408, Double.parseDouble(run("RAT", files)[1]), 0.0015);
  }

  @Test
  void tableChainsFollowExactProbabilitiesWithinTheRegion() throws Exception {
    // Table.main needs no arguments and prints 45 rows. Column 0 runs from 57 to 101, while
    // col1+col2 = 101 and col1+col3 = 157 keep the margins fixed.
    String[] out = Console.capture(() -> Table.main(new String[0])).split("\n");
    assertEquals(45, out.length);
    double total = 0, inRegion = 0;
    double[][] row = new double[out.length][];
    for (int i = 0; i < out.length; i++) {
      String[] cells = out[i].split("\t");
      row[i] = new double[cells.length];
      for (int k = 0; k < cells.length; k++) row[i][k] = Double.parseDouble(cells[k]);
      assertEquals(57 + i, row[i][0]);
      assertEquals(101, row[i][1] + row[i][2]);
      assertEquals(157, row[i][1] + row[i][3]);
      total += row[i][7];
      // Column 7 is the exact probability and column 8 the score. Rows scoring at least 10 form
      // the region used to renormalise.
      if (row[i][8] >= 10) inRegion += row[i][7];
    }
    assertEquals(1, total, 1e-9);
    for (double[] r : row) {
      double expected = r[8] >= 10 ? r[7] / inRegion : 0;
      // Columns 5 and 6 must match column 7 renormalised over the region, and be 0 outside it,
      // within 0.02.
      assertEquals(expected, r[5], 0.02);
      assertEquals(expected, r[6], 0.02);
    }
    // 600 * 30000^2 / 300^4; the products of margins pass the int range.
    assertEquals(66.666666, Table.PearsonScore(new int[][] {{200, 100}, {100, 200}}), 1e-5);
    // With Sobs 0 every table counts, and the probabilities of a large table still sum to 1.
    assertEquals(1, RAT.numberOfDiInHj(new Table(new int[][] {{500, 500}, {500, 500}}), 0), 1e-9);
  }

  @Test
  void oneTestKeepsOnlyTheWindow() throws Exception {
    // The arguments are the case file, the control file and the window bounds. The output is
    // start, end, top SNP, its position, its score and the p-value.
    String[] out = run("OneTest", CASES, CONTROLS, "1000", "5000")[0].split("\t");
    assertEquals("1000 5000 rs1002 2000 7.5", String.join(" ", Arrays.copyOf(out, 5)));
    assertRat(out[5]);
    // rs1004 (table {{21,19},{26,14}}): 80 * 200^2 / (40*40*47*33) = 1.2895, below 3.84.
    assertEquals("3000\t5000\trs1004\t4000\t1.2894906511927788\tNaN", run("OneTest", CASES, CONTROLS, "3000", "5000")[0]);
    // A window with no SNPs prints only its bounds.
    assertEquals("6000\t7000", run("OneTest", CASES, CONTROLS, "6000", "7000")[0]);
  }

  @Test
  void twoTestsGivesRatAndPermutationPValues() throws Exception {
    // The window 2000..2000 keeps rs1002 alone.
    String[] out = run("TwoTests", CASES, CONTROLS, "2000", "2000")[0].split("\t");
    assertEquals("2000 2000 rs1002 2000 7.5", String.join(" ", Arrays.copyOf(out, 5)));
    // One SNP: both estimate its exact tail P(S >= 7.5) = 0.011506.
    assertEquals(0.011506212016560474, Double.parseDouble(out[5]), 1e-9);
    // Column 5 matches the exact tail to 1e-9, while the permutation estimate in column 6 is
    // allowed 0.001 of sampling error.
    assertEquals(0.011506212016560474, Double.parseDouble(out[6]), 0.001);
    assertEquals("6000\t7000", run("TwoTests", CASES, CONTROLS, "6000", "7000")[0]);
  }

  @Test
  void threeTestsRunsTheNamedMethodWithChainLengthAndBurnin() throws Exception {
    // The window is joined by "-", and the second field counts its SNPs: all five fall in
    // 1000..5000 and none in 6000..7000. The arguments after the bounds are chain length, burn-in
    // and method, and "none" prints only this head.
    String head = "1000-5000\t5\trs1002\t2000\t7.5";
    assertEquals(head, run("ThreeTests", CASES, CONTROLS, "1000", "5000", "20000", "0", "none")[0]);
    assertEquals("6000-7000\t0", run("ThreeTests", CASES, CONTROLS, "6000", "7000", "20000", "0", "RAT")[0]);
    String[] rat = run("ThreeTests", CASES, CONTROLS, "1000", "5000", "20000", "0", "RAT")[0].split("\t");
    assertRat(rat[5]);
    double spt = Double.parseDouble(run("ThreeTests", CASES, CONTROLS, "1000", "5000", "20000", "0", "SPT")[0].split("\t")[5]);
    assertTrue(spt > 0.015 && spt < 0.04, "SPT " + spt);
    // The MCMC run gets a burn-in of 1000 and is only checked loosely, between 0 and 0.1.
    double mcmc = Double.parseDouble(run("ThreeTests", CASES, CONTROLS, "1000", "5000", "20000", "1000", "MCMC")[0].split("\t")[5]);
    assertTrue(mcmc > 0 && mcmc < 0.1, "MCMC " + mcmc);
  }
}
