/*
 * Public-field record of one SNP: identifier, alleles, per-sample allele characters, counts,
 * chromosome and position.
 */
package primitive;

public class SnpData {
	public String rsNumber="No Data";
	public String SNPalleles;
	public char[] SNPdata = new char[0];
	public int allelesNum;
	public int dataNum;
	public int[] SNPallelesCount;
	public int missingDataCount;
	public String chrom;
	public long pos;
	
}
