/*
 * Estimates by sampling how likely the largest per-SNP Pearson score is to reach an observed value
 * Sobs. ratMain first gives each SNP j a weight from numberOfDiInHj, then advances every SNP's
 * table through burn-in rounds of algorithmB. Each later step picks a SNP with algorithmA in
 * proportion to its weight and advances that SNP's table. algorithmC turns the table into a random
 * case/control labeling, and Qvalue counts how many SNPs score at least Sobs under that labeling.
 * The tables in Tj are shared state: each step resumes from the table the previous step left for
 * that SNP.
 */
package permutation3;

import io.fileload;

import java.io.FileNotFoundException;
import java.io.IOException;

import primitive.SnpData;
import primitive.Snp_DataReader;
import primitive.pearson;
import primitive.primitive_2;

public class RAT{
	
	public static void main(String[] args) throws FileNotFoundException, IOException{//args[0]にCaseのSNPデータ，args[1]にControlのSNPデータを指定する	
		int gen = 1000;//サンプルするhのサイズ
		int burnin = 1000;//burn-in samplingをする数
		
		String[] data1 = fileload.loadLine0(args[0]);
		SnpData[] snpData1 = new SnpData[data1.length];
		for(int j = 0; j < data1.length; j++){
			snpData1[j] = Snp_DataReader.DataReaderSetData(data1[j], 2);//データのロード
		}
		
		String[] data2 = fileload.loadLine0(args[1]);
		SnpData[] snpData2 = new SnpData[data2.length];
		for(int j = 0; j < data2.length; j++){
			snpData2[j] = Snp_DataReader.DataReaderSetData(data2[j], 2);//同様にControlデータをロード
		}
		
		SnpData[][] data = Snp_DataReader.DataReaderMakeParallelData(snpData1, snpData2); //caseとcontrolを遺伝型のリストのペアに整理する
		int a = data[0][0].SNPdata.length;
		int b = data[1][0].SNPdata.length;
		double Sobs = 0;
		int top = 0;//どのSNPが一番大きなスコアをもつか
		int n = a+b;
		int m = data[0].length;//SNPの数
		
		int[][][] Tj = new int[m][][];//各j座位の分割表
		double[] Sj = new double[m];//各j座位のPearsonScore
		int[][] genotype = new int[m][m];//genotypeの行列
		for(int j = 0; j < m; j++){
			int[] populationType = Snp_DataReader.populationType(data[0][j], data[1][j]);//個体を個体番号順にControlかCaseのラベル化したリスト
			Tj[j] = Snp_DataReader.DataReaderMakeTable(data[0][j], data[1][j], populationType);//populationTypeに従って最大のSNPセグメントの分割表をつくる	
			Sj[j] = pearson.S(Tj[j]);
			genotype[j] = RAT.genotype(data[0][j], data[1][j]);//genotypeをつくる
			
			if(Sj[j] != Double.NaN  &&  Sj[j] > Sobs){
				Sobs = Sj[j];
				top = j;
			}
		}
		
		System.out.print("Observed:");
		System.out.print(data[0][top].rsNumber);
		System.out.print("\t");
		System.out.print(Sobs);
		
		System.out.println();
		// 3.84 is the 5% critical value of the chi-square distribution with one degree of freedom,
		// so sampling runs only for scores at or above it.
		if(Sobs < 3.84)System.out.println("P>0.05");
		else{
			System.out.print(ratMain(data, Sobs, burnin, gen));
		}
		System.out.println();		
	}
	
	public static int algorithmA(double[] numberOfDiInHj){//Algorithm A
		int m = numberOfDiInHj.length;
		double sumOfNumberOfHj = 0;
		for(int j = 0; j < m; j++)sumOfNumberOfHj += numberOfDiInHj[j];
		// Roulette selection: with weights {1, 3} the total is 4 and p falls in [0, 4); values
		// below 1 return 0, and the rest, after 1 is subtracted, return 1.
		double p = sumOfNumberOfHj*Math.random();
		for(int j = 0; j < m; j++){
			if(p < numberOfDiInHj[j])return j;
			else p -= numberOfDiInHj[j];
		}
		// Reached when every weight is zero, or when rounding in the subtractions leaves p
		// unmatched; SNP 0 is then chosen.
		return 0;
	}
	
	public static void algorithmB(Table T, double Score){//algorithm B
		// ratMain reads T.table() after this call and stores it, so the chain's new state carries
		// into the next step.
		if(T.twoParts(Score))Table.markov2(T, Score);
		else Table.markov1(T, Score);
	}
	
	public static int[] algorithmC(int[] genotype, Table T){//algorithm C
		return conditionedDi(genotype, T.table());
	}

	public static int Qvalue(int[][] genotype, int[] di, double Sobs){//QvalueをSobsをもとに計算する
		int result = 0;
		int m = genotype.length;
		for(int j = 0; j < m; j++){
			int[][] T = T(di, genotype[j]);
			double S = Table.PearsonScore(T);
			// The test includes equality, so a SNP scoring exactly Sobs counts, and the sampled
			// SNP is scored like any other.
			if(S >= Sobs)result++;
		}
		return result;
	}
	
	public static double numberOfDiInHj(Table table, double Sobs){//hj中で条件を満たすdの数を計算する
		double result = 0;
		int l = table.l();
		int u = table.u();
		// Both l and u are included; each a1 yields one table from newTable, and only tables
		// passing inCj add their mu value.
		for(int a1 = l; a1 <= u; a1++){
			int[][] T = table.newTable(a1);
			if(Table.inCj(Sobs, T))result += table.mu(T);
		}
		return result;
	}
	
	
	//以下，subroutine

	
	
	public static int[] conditionedDi(int[] genotype, int[][] T){//genotypeが与えられたときのdiの分布を出す
		// Rows of T are labels 0 and 1 and columns are genotypes 0 and 1, matching how T() fills
		// result[d][genotype].
		int a1 = T[0][0];
		int a2 = T[0][1];
		int a = a1+a2;
		int b1 = T[1][0];
		int b2 = T[1][1];
		int b = b1+b2;
		int n1 = a1+b1;
		int n2 = a2+b2;
		int n = n1+n2;
		
		int[][] num = new int[2][];
		num[0] = new int[n1];
		num[1] = new int[n2];
		int[] count = new int[2];
		
		// genotype must hold only 0 and 1, with exactly n1 zeros and n2 ones, or num[gen]
		// overflows; each num[gen] lists that genotype's individuals in index order.
		for(int h = 0; h < n; h++){
			int gen = genotype[h];
			num[gen][count[gen]] = h;
			count[gen]++;
		}
		
		int[][] shuffle = new int[2][];
		int[] tmp = new int[2];
		tmp[0] = n1;
		tmp[1] = n2;
		for(int gen = 0; gen < 2; gen++)shuffle[gen] = primitive_2.omega(tmp[gen]);//type=0,1のdiの数に制約のもとでランダムに分けあたえる
		int[] type = new int[n];//conditionedしたdiを作る
		for(int gen = 0; gen < 2; gen++){
			for(int h = 0; h < tmp[gen]; h++){
				int tag = num[gen][shuffle[gen][h]];
				// Within genotype gen, the first T[0][gen] shuffled positions get label 0 and the
				// rest get 1; with T = {{2,1},{1,2}}, two of the three genotype-0 individuals
				// become 0.
				if(h < T[0][gen])type[tag] = 0;
				else type[tag] = 1;
			}
		}
		return type;
	}
	
	public static int[][] T(int[] d, int[] genotype){//一つのhjからCjを作る
		int[][] result = new int[2][2];
		int len = d.length;
		// The length comes from d, so genotype must be at least as long, and both must hold only 0
		// or 1 to index the 2x2 table.
		for(int h = 0; h < len; h++)result[d[h]][genotype[h]]++;
		return result;
	}
	
	public static int[] genotype(SnpData snpData1, SnpData snpData2){//Genotypeを代入する．
		// The reference base comes from the case data alone and is used for both groups, so cases
		// and controls are coded against the same base.
		char reference = Snp_DataReader.maximumNuc(snpData1);
		int[] genotype1 = Snp_DataReader.genotype(snpData1, reference);
		int[] genotype2 = Snp_DataReader.genotype(snpData2, reference);
		int a = genotype1.length;
		int b = genotype2.length;
		int n = a+b;
		int[] result = new int[n];
		// Cases fill indices 0 to a-1 and controls fill a to n-1.
		for(int h = 0; h < a; h++)result[h] = genotype1[h];
		for(int h = 0; h < b; h++)result[h+a] = genotype2[h];
		return result;
	}
	
	public static double ratMain(SnpData[][] data, double Sobs, int generation, int burnin){
		
		int a = data[0][0].SNPdata.length;
		int b = data[1][0].SNPdata.length;
		int top = 0;//どのSNPが一番大きなスコアをもつか
		int n = a+b;
		int m = data[0].length;//SNPの数
		
		int[][][] Tj = new int[m][][];//各j座位の分割表
		double[] Sj = new double[m];//各j座位のPearsonScore
		int[][] genotype = new int[m][m];//genotypeの行列
		for(int j = 0; j < m; j++){
			int[] populationType = Snp_DataReader.populationType(data[0][j], data[1][j]);//個体を個体番号順にControlかCaseのラベル化したリスト
			Tj[j] = Snp_DataReader.DataReaderMakeTable(data[0][j], data[1][j], populationType);//populationTypeに従って最大のSNPセグメントの分割表をつくる	
			Sj[j] = pearson.S(Tj[j]);
			genotype[j] = genotype(data[0][j], data[1][j]);//genotypeをつくる
			
			// Sobs is raised whenever a SNP scores higher, so the value passed in acts only as a
			// floor.
			if(Sj[j] != Double.NaN  &&  Sj[j] > Sobs){
				Sobs = Sj[j];
				top = j;
			}
		}
		if(Sobs < 3.84)return Double.NaN;//P_obs>0.05
		else{
			double sumOfQj = 0;//Qjの総和
			double[] numberOfDiInHj = new double[m];
			for(int j = 0; j < m; j++){
				
				Table T = new Table(Tj[j]);
				// Each weight is used twice: as algorithmA's selection weight and as one term of
				// sumOfQj.
				numberOfDiInHj[j] = RAT.numberOfDiInHj(T, Sobs);//Qjを各jの座位で計算する
				sumOfQj += numberOfDiInHj[j];
			}
			double sumOfinvQj = 0;//1/Qvalueの総和
			
			for(int i = 0; i < burnin; i++){//burn-inのサンプリング
				for(int j = 0; j < m; j++){//partではないので最終的に使わないが，ここで<-Tjを更新する必要がある．
					Table T = new Table(Tj[j]);
					algorithmB(T, Sobs);
					Tj[j] = T.table();
				}
			}
			
			int gen2 = 0;//計算が適切にできた回数，最終的にこの数で割るため，存在する．
			for(int i = 0; i < generation; i++){
				int j = algorithmA(numberOfDiInHj);
				Table T = new Table(Tj[j]);	// SNP j's chain goes on from its last table.
				algorithmB(T, Sobs);				
				Tj[j] = T.table();
				int[] di = algorithmC(genotype[j], T);
				double Qvalue = Qvalue(genotype, di, Sobs);
				// A labeling under which no SNP reaches Sobs adds nothing and is left out of gen2,
				// so the mean of 1/Q covers only samples with Q above 0.
				if(Qvalue != 0){
					sumOfinvQj += 1/Qvalue;
					gen2++;
				}
			}
			// The estimate is sumOfQj, already a sum of probabilities, times the mean of 1/Q, combined
			// in logs. For example, 0.05 * 0.5 = 0.025. If every sample was dropped, both logs are
			// minus infinity and the result is NaN.
			return Math.exp(Math.log(sumOfQj) + Math.log(sumOfinvQj) - Math.log(gen2));
		}
	}
}
