/*
 * Runs the same window scan as ThreeTests on four arguments, the two files and the inclusive start
 * and end, with generations fixed at 1,000,000 and burn-in at 10,000. The line gives start and
 * end, the top SNP, its position and Sobs, then the results of RAT.ratMain and
 * primitive_2.PrimitiveMain, both always run in that order.
 */
package permutation3;

import io.fileload;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Vector;

import primitive.SnpData;
import primitive.Snp_DataReader;
import primitive.pearson;
import primitive.primitive_2;

public class TwoTests {

	public static void main(String[] args) throws FileNotFoundException, IOException {
		String[] data1 = fileload.loadLine0(args[0]);
		String[] data2 = fileload.loadLine0(args[1]);
		// A non-numeric argument throws NumberFormatException.
		int startPos=new Integer(args[2]);
		int endPos=new Integer(args[3]);
		int gen=1000000;
		int burnin=10000;
		Vector V1 = new Vector();
		for ( int j=0;j< data1.length ;j++ ){
			SnpData tmp =Snp_DataReader.DataReaderSetData(data1[j],2);
			if((startPos<=tmp.pos)&&(tmp.pos<=endPos)){
				V1.add(tmp);
			}
		}
		SnpData[] snpData1 = new SnpData[V1.size()];
		for (int j=0;j<V1.size();j++){
			snpData1[j]=(SnpData)V1.elementAt(j);
		}

		Vector V2 = new Vector();
		for ( int j=0;j< data2.length ;j++ ){
			SnpData tmp =Snp_DataReader.DataReaderSetData(data2[j],2);
			if((startPos<=tmp.pos)&&(tmp.pos<=endPos)){
				V2.add(tmp);
			}
		}
		SnpData[] snpData2 = new SnpData[V2.size()];
		for (int j=0;j<V2.size();j++){
			snpData2[j]=(SnpData)V2.elementAt(j);
		}

		SnpData[][] data = 	Snp_DataReader.DataReaderMakeParallelData(snpData1, snpData2);
		// A window with no SNP prints only its start and end.
		if(data[0].length==0){
			System.out.println(startPos+"\t"+endPos);
			return;
		}

		int a = data[0][0].SNPdata.length;
		int b = data[1][0].SNPdata.length;
		double Sobs=0;
		int top=0;
		int n=a + b;
		int m=data[0].length;
		int[][][] Tj= new int[m][][];
		double[] Sj= new double[m];
		int[][] genotype = new int[m][m];
		for ( int j=0;j< m ;j++ ){
			int[] populationType =	Snp_DataReader.populationType(data[0][j], data[1][j]);
			Tj[j]=Snp_DataReader.DataReaderMakeTable(data[0][j], data[1][j],populationType);
			Sj[j]=pearson.S(Tj[j]);
			genotype[j]= RAT.genotype(data[0][j], data[1][j]);
			// Only a strictly larger score replaces Sobs, so ties keep the earlier SNP and a NaN
			// score never wins.
			if((Sj[j]!=Double.NaN)&&(Sj[j]>Sobs)){
				Sobs=Sj[j];
				top=j;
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
		System.out.print(RAT.ratMain(data,Sobs,gen,burnin));
		System.out.print("\t");
		System.out.print(primitive_2.PrimitiveMain(data,Sobs,gen,burnin));

		System.out.println();
	}

}
