/*
 * Reads case and control SNP records from two files and keeps those whose position lies inside the
 * window. It pairs them so that data[0][j] and data[1][j] describe the same SNP j, then builds a
 * contingency table for each SNP and scores it with pearson.S. The highest score and its SNP index
 * are kept, and that score is passed to RAT.ratMain with the sample and burn-in sizes.
 */
package permutation3;

import io.fileload;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Vector;

import primitive.SnpData;
import primitive.Snp_DataReader;
import primitive.pearson;

public class OneTest {

	/**
	 * Prints one tab-separated line: start, end, rsNumber and position of the highest-scoring SNP,
	 * its score, then the estimate from ratMain. A window with no SNP gives start and end alone.
	 */
	public static void main(String[] args) throws FileNotFoundException, IOException {//args[0]にCaseのSNPデータ，args[1]にControlのSNPデータ，args[2]に開始位置，args[3]に終了位置を指定する
		
		String[] data1 = fileload.loadLine0(args[0]);
		String[] data2 = fileload.loadLine0(args[1]);
		// Both bounds are unboxed from Integer, so a non-numeric argument throws
		// NumberFormatException.
		int startPos = new Integer(args[2]);
		int endPos = new Integer(args[3]);
		int gen = 1000000;//サンプルするhのサイズ
		int burnin = 10000;//burn-in samplingをする数
		
		Vector V1 = new Vector();
		for(int j = 0; j < data1.length; j++){
			SnpData tmp = Snp_DataReader.DataReaderSetData(data1[j], 2);//データのロード
			// The window includes both ends: with start 100 and end 200, SNPs at 100 and at 200
			// are both kept.
			if(startPos <= tmp.pos  &&  tmp.pos <= endPos)V1.add(tmp);//指定された領域を抜き出す．
		}
		SnpData[] snpData1 = new SnpData[V1.size()];//[個体数]
		for(int j = 0; j < V1.size(); j++)snpData1[j] = (SnpData)(V1.elementAt(j));
		
		Vector V2 = new Vector();
		for(int j = 0; j < data2.length; j++){
			SnpData tmp = Snp_DataReader.DataReaderSetData(data2[j], 2);//同様にControlデータをロード
			if(startPos <= tmp.pos  &&  tmp.pos <= endPos)V2.add(tmp);
		}
		SnpData[] snpData2 = new SnpData[V2.size()];
		for(int j = 0; j < V2.size(); j++)snpData2[j] = (SnpData)(V2.elementAt(j));
		
		SnpData[][] data = Snp_DataReader.DataReaderMakeParallelData(snpData1, snpData2); //caseとcontrolを遺伝型のリストのペアに整理する
		// Returning here keeps the data[0][0] and data[1][0] reads below from failing when no SNP
		// falls in the window.
		if(data[0].length == 0){
			System.out.println(startPos + "\t" + endPos);
			return;
		}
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
			
			// Sobs starts at 0 and is replaced only by a strictly larger score, so ties keep the
			// earlier SNP and top stays 0 when no score exceeds 0.
			if(Sj[j] != Double.NaN  &&  Sj[j] > Sobs){
				Sobs = Sj[j];
				top = j;
			}
		}
		
		System.out.print(startPos);
		System.out.print("\t");
		System.out.print(endPos);
		System.out.print("\t");
		System.out.print(data[0][top].rsNumber);
		System.out.print("\t");
		System.out.print(data[0][top].pos);
		System.out.print("\t");
		System.out.print(Sobs);
		System.out.print("\t");
		
		// ratMain rebuilds the tables and scores itself; gen goes in as its sample count and
		// burnin as its burn-in count.
		System.out.print(RAT.ratMain(data, Sobs, gen, burnin));

		System.out.println();
	}
}
