/*
 * Estimates how often data simulated from one shared haplotype distribution reach the observed
 * maximum per-SNP statistic. Haplotype frequencies are read from the paired data, each
 * population's haplotype counts start as a multinomial draw from startSet and are then moved by
 * markov, a Metropolis step that shifts one copy between haplotypes. After burn-in, every step
 * expands the counts into sequences with sampling, converts them back to SnpData and recomputes
 * each SNP's statistic against Sobs. typeIMain returns the share of steps in which any SNP reaches
 * Sobs, while main prints per-SNP hit rates for 200 rounds.
 */
package primitive;

import io.fileload;

public class typeI {
	public static void main(String args[]) throws java.io.FileNotFoundException, java.io.IOException{

		// Number of Markov steps per printed round; it is a double, so diff/gen below is
		// floating-point.
		double gen = 10000;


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

		int a = data[0][0].SNPdata.length;
		int b = data[1][0].SNPdata.length;


		double Sobs=0;
		int top=0;

		//Sobsを計算
		for(int j=0; j<data[0].length; j++){
			int[] populationType = Snp_DataReader.populationType(data[0][j], data[1][j]);
			int[][] Tobs = Snp_DataReader.DataReaderMakeTable(data[0][j], data[1][j], populationType);

			double S = pearson.S(Tobs);

			if(S != Double.NaN && S>Sobs){
				Sobs = S;
				top=j;
			}
		}

		//Sobsを表示
		System.out.print("Observed:");
		System.out.print(data[0][top].rsNumber); System.out.print("\t");
		System.out.print(Sobs);
		System.out.println();

		/*今回の解析でのハプロタイプ一覧をデータから読み取る.ハプロタイプとその頻度(0~1, 合計1)を指定*/
		HaplotypeFrequency[] haplotypeFrequencies = Snp_DataReader.haplotypeFrequency(data);
		int haplotypeNumber = haplotypeFrequencies.length;
		String[] haplotype = new String[haplotypeNumber];
		double[] freq = new double[haplotypeNumber];
		double sum=0;
		// Counts are divided by their total, so freq sums to 1 and lines up index by index with
		// haplotype.
		for(int h=0; h<haplotypeNumber; h++){
			sum += haplotypeFrequencies[h].count;
		}
		for(int h=0; h<haplotypeNumber; h++){
			freq[h] = haplotypeFrequencies[h].count / sum;
			haplotype[h] = haplotypeFrequencies[h].haplotype;
		}


		//次に、primitive本体

		System.out.println("start sampling");

		// With gen*0 the bound is 1, so this body runs once with burnin 0 and the burn-in loop
		// below takes no steps.
		for(int burnin=0; burnin < 1 + gen * 0; burnin = burnin + 100000 ){



			// Total haplotype count, printed as a column of each result row.
			int copyNumber = (int)sum;

			long time = System.currentTimeMillis();

			int L = freq.length;
			int[][] X = new int[2][L];
			// Each population's counts are a multinomial draw of a or b haplotypes from freq, so
			// each row sums to its group size.
			X[0] = startSet(a, freq);
			X[1] = startSet(b, freq);



			//マルコフ連鎖の回数 = burn in回

			for(int m=0; m<burnin; m++){
				markov(X, freq);
			}


			/*あとは、この平衡分布からサンプリングして次の式の計算・評価を行う*/
			double total = 0;
			double diff = 0;

			SnpData[][] resampledData= new SnpData[2][];

			// 200 rounds of gen steps each; diff is reset per round while X keeps evolving across
			// rounds.
			for(int n=0; n < 200; n++){
				//新しく2つの集団に対してサンプリングを行い、データを上書きする。
				diff=0;
				for(int m=0;m< gen; m++){
					total++;
					markov(X, freq);
					for(int pop=0; pop<resampledData.length; pop++){
						// Both populations are rebuilt from the current counts after every step.
						resampledData[pop] = Snp_DataReader.sequenceToSnpData(sampling(X[pop],haplotype));
					}

					//新しいdataのペアが成立

					//Sresampleを求める。

					for(int j=0; j<resampledData[0].length; j++){
						int[] populationType = Snp_DataReader.populationType(resampledData[0][j], resampledData[1][j]);
						int[][] Tresample = Snp_DataReader.DataReaderMakeTable(resampledData[0][j], resampledData[1][j], populationType);
						double S = pearson.S(Tresample);
						// diff counts every SNP reaching Sobs, so one step can add more than 1 and
						// diff/gen can exceed 1.
						if( S >= Sobs ){
							diff++;
						}
					}
				}
				// Row: a, b, copyNumber, burnin, diff/gen, and whole seconds since time was taken,
				// by integer division.
				System.out.print(a); System.out.print("\t"); System.out.print(b); System.out.print("\t"); System.out.print(copyNumber); System.out.print("\t"); System.out.print(burnin); System.out.print("\t"); System.out.print(diff/gen); System.out.print("\t"); System.out.println((System.currentTimeMillis() - time)/1000);
			}
		}

	}


	/*各ハプロタイプの個数Xに従って、ハプロタイプ配列を並べた一覧を返す。*/
	public static String[] sampling(int[] X, String[] haplotype){
		// For X {2,0,1} and haplotype {AG, AC, TG} the result is {AG, AG, TG}; its length is the
		// sum of X.
		int numberOfSequences = 0;
		int haplotypeNumber = X.length;
		for(int h=0; h<haplotypeNumber; h++){
			numberOfSequences += X[h];
		}
		String[] sequences = new String[numberOfSequences];

		int tmp=0;
		for(int h=0; h<haplotypeNumber; h++){
			for(int h2=0; h2<X[h]; h2++){
				sequences[tmp] = haplotype[h];
				tmp++;
			}
		}


		return sequences;
	}

	/**
	 * Proposes moving one copy from haplotype u to a different v in a randomly chosen population
	 * and accepts with probability min(1, c), where c is the ratio of the multinomial
	 * probabilities under h of the new and old counts; the population total never changes.
	 */
	public static void markov(int[][] X, double[] h){
		int L = X[0].length;
		int j = zeroOne(); //0か1のどちらか

		int u = random(L);

		// Nothing happens when u has no copy to move.
		if(X[j][u] != 0){
			int v=0;
			do{
				// v is redrawn until it differs from u, so at least two haplotypes are needed or
				// this loop cannot exit.
				v = random(L);
			}while(u == v);


			int XjuStar = X[j][u] - 1;
			int XjvStar = X[j][v] + 1;

			// Example: h {0.5,0.5}, X[j] {3,1}, u 0, v 1 gives c = 0.5*3/(0.5*2) = 1.5, so the
			// move is taken and X[j] becomes {2,2}.
			double c =  h[v] * X[j][u] / ((h[u] * (X[j][v] + 1)));


			if(c>=1){
				X[j][u] = XjuStar;
				X[j][v] = XjvStar;
			}else{
				double tmp = Math.random();
				if(tmp < c){
					X[j][u] = XjuStar;
					X[j][v] = XjvStar;
				}
			}
		}
	}

	//samplesize,Lにおいて、初期値を返す。
	static int[] startSet2(int samplesize, int L){
		// Places the whole sample on haplotype 0.
		int[] result = new int[L];
		result[0] = samplesize;
		return result;
	}

	//samplesize,Lの初期値を頻度に従って返す。
	static int[] startSet(int samplesize, double[] frequency){
		// Each of the samplesize draws adds one to the index chosen by discreteRandomValue.
		int L = frequency.length;
		int[] result = new int[L];
		for(int j=0; j < samplesize; j++){
			result[discreteRandomValue(frequency)]++;
		}
		return result;
	}

	//0か1の値をランダムに出力
	static int zeroOne(){
		return (int)(Math.random()*2);
	}

	//0からL-1までの整数値をランダムに出力
	static int random(int L){
		return (int)(Math.random()*L);
	}


	//リストに従って確率的に数字を返す(数は0からxlist.length-1)
	static int discreteRandomValue(double[] xlist){
		int len = xlist.length;

		double all=0;

		for(int i=0; i<len; i++){
			all = all + xlist[i];
		}

		// The draw is scaled by the weight total, so the weights need not sum to 1.
		double x = Math.random() * all;

		int num=0;
		double tmp = 0;
		// num counts cumulative sums below x, giving the first index whose cumulative sum reaches
		// x; for {0.2,0.3,0.5} and x 0.6 the sums 0.2 and 0.5 are passed, so 2 is returned.
		for(int i=0; i<len; i++){
			tmp += xlist[i];
			if(x>tmp){
				num++;
			}
		}

		return num;
	}

	public static double typeIMain(SnpData[][] data, double Sobs, int generation, int burnin){


		//Sobsが3.84未満の場合は、typeIの計算を省略する。
		if(Sobs < 3.84){
			// Callers get NaN instead of a rate below this threshold.
			return Double.NaN;
		}


		/*今回の解析でのハプロタイプ一覧をデータから読み取る.ハプロタイプとその頻度(0~1, 合計1)を指定*/
		HaplotypeFrequency[] haplotypeFrequencies = Snp_DataReader.haplotypeFrequency(data);
		int haplotypeNumber = haplotypeFrequencies.length;
		String[] haplotype = new String[haplotypeNumber];
		double[] freq = new double[haplotypeNumber];
		double sum=0;
		for(int h=0; h<haplotypeNumber; h++){
			sum += haplotypeFrequencies[h].count;
		}
		for(int h=0; h<haplotypeNumber; h++){
			freq[h] = haplotypeFrequencies[h].count / sum;
			haplotype[h] = haplotypeFrequencies[h].haplotype;
		}


		/*次に、primitive本体*/

		int L = freq.length;
		int[][] X = new int[2][L];

		int a = data[0][0].SNPdata.length;
		int b = data[1][0].SNPdata.length;

		// Same start as main: multinomial counts of sizes a and b drawn from freq.
		X[0] = startSet(a, freq);
		X[1] = startSet(b, freq);

		//マルコフ連鎖の回数 = burn in回

		for(int m=0; m<burnin; m++){
			// burnin steps run before any statistic is computed, letting the counts move away from
			// the start.
			markov(X, freq);
		}


		/*あとは、この平衡分布からサンプリングして次の式の計算・評価を行う*/
		double total = 0;
		double diff = 0;

		SnpData[][] resampledData= new SnpData[2][];

		diff=0;
		for(int m=0;m< generation; m++){
			total++;
			markov(X, freq);
			for(int pop=0; pop<resampledData.length; pop++){
				resampledData[pop] = Snp_DataReader.sequenceToSnpData(sampling(X[pop],haplotype));
			}

			//新しいdataのペアが成立

			//Sresampleを求める。
			int flag=0;

			for(int j=0; j<resampledData[0].length; j++){
				int[] populationType = Snp_DataReader.populationType(resampledData[0][j], resampledData[1][j]);
				int[][] Tresample = Snp_DataReader.DataReaderMakeTable(resampledData[0][j], resampledData[1][j], populationType);
				double S = pearson.S(Tresample);
				if( S >= Sobs ){
					flag = 1;
				}
			}
			// flag is set once any SNP reaches Sobs, so each step adds at most 1 to diff.
			if(flag>0){
				diff++;
			}
		}
		// Share of the generation steps in which at least one SNP reached Sobs.
		return diff/generation;

	}

}
