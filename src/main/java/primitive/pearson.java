/*
 * Computes the chi-square statistic of a 2x2 contingency table from its four cell counts.
 */
package primitive;

public class pearson {
	
	public static double S(int[][] T){
		int a1 = T[0][0];
		int a2 = T[0][1];
		int a = a1 + a2;
		int b1 = T[1][0];
		int b2 = T[1][1];
		int b = b1 + b2;
		int n1 = a1 + b1;
		int n2 = a2 + b2;
		int n = n1 + n2;
		
		// Equals n(a1*b2 - a2*b1)^2 over the row totals a, b times the column totals n1, n2;
		// {{10,0},{0,10}} gives 20*100*100/10000 = 20, and a zero total divides by zero in double
		// arithmetic.
		return (double)n * (a1*b2 - a2*b1) * (a1*b2 - a2*b1)/((double)a*b*n1*n2);
		
	}
	
	

}
