/*
 * Runs a permutation test on two SNP files: lines are parsed into SnpData, the two lists are
 * paired SNP by SNP, and the largest per-SNP pearson.S value is the observed statistic. Each
 * permutation builds a 0/1 label vector from omega and di, rebuilds every table with it and keeps
 * the largest statistic; main prints, and PrimitiveMain returns, the share of permutations that
 * beat the observed value.
 */
package primitive;

import io.fileload;

public class primitive_2 {
	public static void main(String args[]) throws java.io.FileNotFoundException, java.io.IOException{

		//2つのファイルからデータを読み込む
		String[] data1 = fileload.loadLine0(args[0]);
		SnpData[] snpData1 = new SnpData[data1.length];
		for(int j = 0; j < data1.length; j++) {
			snpData1[j] = Snp_DataReader.DataReaderSetData(data1[j], 2);
		}
		String[] data2 = fileload.loadLine0(args[1]);
		SnpData[] snpData2 = new SnpData[data2.length];
		for(int j = 0; j < data2.length; j++) {
			snpData2[j] = Snp_DataReader.DataReaderSetData(data2[j], 2);
		}
		SnpData[][] data = Snp_DataReader.DataReaderMakeParallelData(snpData1, snpData2);

		double Sobs=0;
		int top=0;

		//Sobsを計算
		for(int j=0; j<data[0].length; j++){
			// Observed tables use the labels populationType derives from the paired SNPs; the
			// permutation loops pass di in their place.
			int[] populationType = Snp_DataReader.populationType(data[0][j], data[1][j]);
			int[][] Tobs = Snp_DataReader.DataReaderMakeTable(data[0][j], data[1][j], populationType);

			double S = pearson.S(Tobs);

			// Sobs starts at 0 and only rises, so it ends as the largest statistic over all SNPs
			// with top at its index, or 0 with top 0 if none is positive.
			if(S != Double.NaN && S>Sobs){
				Sobs = S;
				top=j;
			}
		}

		/* print */

		System.out.print("Observed:");
		System.out.print(data[0][top].rsNumber); System.out.print("\t");
		System.out.print(Sobs);
		System.out.println();

		/*ここにprimitiveを実装*/
		int repeat = 10000;
		int count = 0;



		System.out.println("Permutation");

		for(int i=0; i<repeat; i++){

			double Sperm=0;

			// Group sizes come from the first SNP of each population, and the one label vector
			// built from them is reused for every SNP j.
			int a = data[0][0].SNPdata.length;
			int b = data[1][0].SNPdata.length;
			int n = a + b;

			int[] omega = omega(n);

			int[] di = di(n, a, omega);

			for(int j=0; j<data[0].length; j++){
				int[][] Tperm = Snp_DataReader.DataReaderMakeTable(data[0][j], data[1][j], di);

				double S = pearson.S(Tperm);

				if(S != Double.NaN && S>Sperm){
					Sperm = S;
					top=j;
				}
			}

			if(Sperm>Sobs){
				count++;
			}
		}

		// Fraction of the repeat permutations whose maximum strictly exceeds Sobs.
		System.out.println((double)count/repeat);

	}

	/**
	 * Builds a random permutation of 0..len-1 by redrawing each slot until it hits an index not
	 * yet flagged as used.
	 */
	public static int[] omega(int len){
		int[] result = new int[len];
		int[] flag = new int[len];
		for(int h=0; h<len; h++){
			int x=1;
			do{
				x = (int)(Math.random() * len);
				result[h] = x;
			}while(flag[x]>0);
			flag[x]++;

		}
		return result;
	}

	/**
	 * Sets to 1 the positions named by the first a entries of omega, so a permutation yields
	 * exactly a ones among n; n=4, a=2, omega {2,0,3,1} gives {1,0,1,0}.
	 */
	public static int[] di(int n, int a, int[] omega){
		int[] result = new int[n];
		for(int h=0;h<a;h++){
			result[omega[h]]++;
		}
		return result;
	}

	public static void showVector(int[] data){
		for(int h=0; h<data.length; h++){
			System.out.print(data[h]);
			System.out.print("\t");
		}
		System.out.println();
	}


	public static double PrimitiveMain(SnpData[][] data, double Sobs, int generation, int burnin){

		//次がprimitive本体


		/*ここにprimitiveを実装*/
		int repeat = generation;
		int count = 0;
		int top=0;



		for(int i=0; i<repeat; i++){

			double Sperm=0;

			int a = data[0][0].SNPdata.length;
			int b = data[1][0].SNPdata.length;
			int n = a + b;

			int[] omega = omega(n);

			int[] di = di(n, a, omega);

			for(int j=0; j<data[0].length; j++){
				int[][] Tperm = Snp_DataReader.DataReaderMakeTable(data[0][j], data[1][j], di);

				double S = pearson.S(Tperm);

				if(S != Double.NaN && S>Sperm){
					Sperm = S;
					top=j;
				}
			}

			// Unlike main, ties with Sobs are counted here.
			if(Sperm>=Sobs){
				count++;
			}
		}


		return (double)count/repeat;


	}

}
