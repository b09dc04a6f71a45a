/*
 * Turns whitespace-split SNP lines into SnpData records that hold one char per allele, then
 * derives what the statistics need: 0/1 group labels, 2x2 tables of label against genotype code,
 * counts of haplotypes, and a transpose from aligned sequences back to SNPs. The per-allele arrays
 * built here are indexed the same way: case alleles first, then control alleles, with each
 * individual's letters side by side. The methods share no state, and each builds its result from
 * its arguments alone.
 */
package primitive;

import io.AwkLike;

import java.util.Vector;

import permutation3.RAT;

/**
 * Reads SNP lines in the HapMap genotype layout and turns them into tables and haplotypes:
 * rs# SNPalleles chrom pos strand assembly center protLSID assayLSID panelLSID QCcode, then one
 * genotype column per individual, e.g. AG.
 */
public class Snp_DataReader {

	//1行を1つのSNPとして読む。各個体の列の文字を1つずつSNPdataに入れる。
	public static SnpData DataReaderSetData(String line, int letters){
		// Fields are counted from 1. Fields 1 to 4 fill the id, alleles, chromosome and position.
		// Eleven header fields come before the genotypes, so field 12+i belongs to individual i.
		AwkLike awk = new AwkLike(line);
		SnpData result = new SnpData();
		result.rsNumber = awk.doller(1);
		result.SNPalleles = awk.doller(2);
		result.chrom = awk.doller(3);
		// A position that is not a whole number makes Long.parseLong throw NumberFormatException.
		result.pos = Long.parseLong(awk.doller(4));
		int individuals = awk.NF() - 11;
		result.SNPdata = new char[individuals * letters];
		for(int i=0; i<individuals; i++){
			String genotype = awk.doller(12 + i);
			for(int k=0; k<letters; k++){
				// With letters 2, genotype "AG" of individual i puts A at 2i and G at 2i+1. A
				// genotype shorter than letters makes charAt throw.
				result.SNPdata[i*letters + k] = genotype.charAt(k);
			}
		}
		return result;
	}

	//0行目がcase、1行目がcontrol
	public static SnpData[][] DataReaderMakeParallelData(SnpData[] cases, SnpData[] controls){
		SnpData[][] result = new SnpData[2][];
		// The two arrays are stored by reference, so changes to the caller's arrays show through.
		result[0] = cases;
		result[1] = controls;
		return result;
	}

	//caseの各アリルに0、controlの各アリルに1を付ける
	public static int[] populationType(SnpData caseSnp, SnpData controlSnp){
		int a = caseSnp.SNPdata.length;
		int[] result = new int[a + controlSnp.SNPdata.length];
		// Case entries keep the array default of 0, so only the control range is written.
		for(int h=a; h<result.length; h++){
			result[h] = 1;
		}
		return result;
	}

	//A,C,G,Tの中で最も多い塩基。同数なら先の方。
	public static char maximumNuc(SnpData snp){
		char[] nuc = {'A', 'C', 'G', 'T'};
		int[] count = new int[nuc.length];
		for(int h=0; h<snp.SNPdata.length; h++){
			for(int k=0; k<nuc.length; k++){
				if(snp.SNPdata[h] == nuc[k]) count[k]++;
			}
		}
		int max = 0;
		for(int k=1; k<nuc.length; k++){
			// The strict > keeps the earlier letter on a tie, so "AGAG" gives A. Letters outside
			// ACGT are not counted, and if nothing matches, A is returned.
			if(count[k] > count[max]) max = k;
		}
		return nuc[max];
	}

	//referenceと同じなら0、違えば1
	public static int[] genotype(SnpData snp, char reference){
		int[] result = new int[snp.SNPdata.length];
		for(int h=0; h<result.length; h++){
			if(snp.SNPdata[h] != reference) result[h] = 1;
		}
		return result;
	}

	//行がlabel、列がgenotype(RAT.genotypeと同じ符号)の分割表
	public static int[][] DataReaderMakeTable(SnpData caseSnp, SnpData controlSnp, int[] label){
		int[] genotype = RAT.genotype(caseSnp, controlSnp);
		int[][] result = new int[2][2];
		for(int h=0; h<genotype.length; h++){
			// The label and genotype values must be 0 or 1, and label must be at least as long as
			// genotype, or an index exception is thrown.
			result[label[h]][genotype[h]]++;
		}
		return result;
	}

	//各アリルについてSNPを順に並べた文字列をハプロタイプとし、出現順にその数を数える
	public static HaplotypeFrequency[] haplotypeFrequency(SnpData[][] data){
		Vector<HaplotypeFrequency> v = new Vector<HaplotypeFrequency>();
		for(int pop=0; pop<data.length; pop++){
			// Haplotype h takes allele h from each SNP of one population. So data[pop] must be
			// non-empty, and each of its SNPs needs at least as many entries as the first.
			for(int h=0; h<data[pop][0].SNPdata.length; h++){
				StringBuffer sb = new StringBuffer();
				for(int j=0; j<data[pop].length; j++){
					sb.append(data[pop][j].SNPdata[h]);
				}
				String seq = sb.toString();
				boolean found = false;
				// The linear search keeps the order of first appearance. A string seen in both
				// cases and controls is merged into one shared entry.
				for(int k=0; k<v.size() && !found; k++){
					if(v.elementAt(k).haplotype.equals(seq)){
						v.elementAt(k).count++;
						found = true;
					}
				}
				if(!found) v.add(new HaplotypeFrequency(seq));
			}
		}
		HaplotypeFrequency[] result = new HaplotypeFrequency[v.size()];
		v.copyInto(result);
		return result;
	}

	//同じ長さの配列の各位置jを1つのSNPにする
	public static SnpData[] sequenceToSnpData(String[] sequences){
		// Every sequence must be at least as long as the first. Only SNPdata is filled. For
		// example, {"AC","GT"} gives SNP 0 "AG" and SNP 1 "CT".
		SnpData[] result = new SnpData[sequences[0].length()];
		for(int j=0; j<result.length; j++){
			result[j] = new SnpData();
			result[j].SNPdata = new char[sequences.length];
			for(int h=0; h<sequences.length; h++){
				result[j].SNPdata[h] = sequences[h].charAt(j);
			}
		}
		return result;
	}

}
