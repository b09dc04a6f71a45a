/*
 * Pairs one haplotype string with an occurrence count that starts at 1 when constructed.
 */
package primitive;

public class HaplotypeFrequency {
	String haplotype;
	int count;
	
	HaplotypeFrequency(String seq){
		this.haplotype = seq;
		this.count=1;
	}

}
