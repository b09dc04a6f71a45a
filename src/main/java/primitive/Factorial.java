package primitive;

/**
 * Table of ln k! for k = 0..n, worked out once in the constructor.
 */
public class Factorial {
	double[] logFactorial;

	public Factorial(int n){
		logFactorial = new double[n+1];
		for(int k=1; k<=n; k++){
			logFactorial[k] = logFactorial[k-1] + Math.log(k);
		}
	}

	public double logFactorial(int k){
		return logFactorial[k];
	}

	//ln nCk
	public double logCombination(int n, int k){
		return logFactorial[n] - logFactorial[k] - logFactorial[n-k];
	}

}
