/*
 * Represents a 2x2 table whose row sums (horizontalSum) and column sums (verticalSum) are fixed at
 * construction. Because the margins are fixed, the top-left cell a1 alone fixes every cell through
 * newCandidate, and l() and u() bound the a1 values that keep all cells non-negative. The markov
 * methods run a random walk on a1 that only moves onto tables whose Pearson score reaches a
 * threshold, accepting moves by the ratio of exact table probabilities; markov2 also jumps across
 * the gap of a1 values, between v() and w(), where the score falls short. Each accepted move
 * replaces the shared table through newTable, while the margins and fact stay as built.
 */
package permutation3;

import primitive.Factorial;

public class Table {
	int[] horizontalSum; // A1+A2, B1+B2
	int[] verticalSum; // A1+B1, A2+B2
	/**
	 * Current cells, replaced wholesale by newTable rather than edited in place, so an array
	 * obtained earlier from table() keeps the old values.
	 */
	int table[][];

	double r;
	/**
	 * Codes returned by Cj: a negative cell, a score at or above the threshold, or a valid table
	 * whose score falls short.
	 */
	static int outOfRange = 1;
	static int inBetween = 2;
	static int withinRange = 0;
	/**
	 * Built for the total count n, which bounds every factorial that mu and r request.
	 */
	Factorial fact;

	public static void main(String[] args) {
		
		int a1 = 67;
		int a2 = 34;
		int b1 = 90;
		int b2 = 10;
		// These cells give row sums 101 and 100, column sums 157 and 44 and n = 201, so l() is 57
		// and u() is 101.
		Table T = new Table(a1, a2, b1, b2);
		int l = T.l();
		int u = T.u();
		double Sobs = 11;
		T.v(Sobs);
		T.w(Sobs);
		int gen = 1000000;
		double Score = 10;

		Factorial factorial = new Factorial(a1 + a2 + b1 + b2);
		
		// Indexed directly by a1, so the arrays need u+1 slots even though only l..u are visited.
		int[] sum = new int[u + 1];
		int[] sum2 = new int[u + 1];

		// twoParts depends only on the margins and Score, so every step takes the same branch;
		// with Score 10 the gap is a1 = 70..88 (v = 69, w = 89), which leaves admissible tables on
		// both sides, so markov2 runs.
		for (int m = 0; m < gen; m++) {
			if (T.twoParts(Score)) {
				markov2(T, Score);
			} else {
				markov1(T, Score);
			}
			sum[T.table[0][0]]++;
		}

		// The second chain starts wherever the first one stopped, because both move the same table
		// T.
		for (int m = 0; m < gen; m++) {
			if (T.twoParts(Score)) {
				markov2(T, Score, factorial);
			} else {
				markov1(T, Score, factorial);
			}
			sum2[T.table[0][0]]++;
		}

		for (int i = l; i <= u; i++) {
			System.out.print(i);
			System.out.print("\t");
			int[][] tmp = T.newCandidate(i);
			System.out.print(tmp[0][0]);
			System.out.print("\t");
			System.out.print(tmp[0][1]);
			System.out.print("\t");
			System.out.print(tmp[1][0]);
			System.out.print("\t");
			System.out.print(tmp[1][1]);
			System.out.print("\t");
			System.out.print((double) sum[i] / gen);
			System.out.print("\t");
			System.out.print((double) sum2[i] / gen);
			System.out.print("\t");
			// This is the probability among all tables with these margins, not renormalised over
			// the tables the chains may visit.
			System.out.print(probability(tmp, factorial));
			System.out.print("\t");
			System.out.print(PearsonScore(tmp));
			System.out.println();
		}
	}

	public Table(int a1, int a2, int b1, int b2) {
		table = new int[2][2];
		table[0][0] = a1;
		table[0][1] = a2;
		table[1][0] = b1;
		table[1][1] = b2;
		horizontalSum = new int[2];
		horizontalSum[0] = a1 + a2;
		horizontalSum[1] = b1 + b2;
		verticalSum = new int[2];
		verticalSum[0] = a1 + b1;
		verticalSum[1] = a2 + b2;
		int n = a1 + a2 + b1 + b2;
		fact = new Factorial(n);
	}

	/**
	 * Only the four cells at [0..1][0..1] of T are read; the margins and fact are derived as in
	 * the other constructor.
	 */
	public Table(int[][] T) {
		int a1 = T[0][0];
		int a2 = T[0][1];
		int a = a1 + a2;
		int b1 = T[1][0];
		int b2 = T[1][1];
		int b = b1 + b2;
		int n1 = a1 + b1;
		int n2 = a2 + b2;
		int n = n1 + n2;

		table = new int[2][2];

		table[0][0] = a1;
		table[0][1] = a2;
		table[1][0] = b1;
		table[1][1] = b2;
		horizontalSum = new int[2];
		horizontalSum[0] = a1 + a2;
		horizontalSum[1] = b1 + b2;
		verticalSum = new int[2];
		verticalSum[0] = a1 + b1;
		verticalSum[1] = a2 + b2;

		fact = new Factorial(n);
	}

	/**
	 * Returns the live array, so writing into it changes the chain state, until a later newTable
	 * replaces it.
	 */
	public int[][] table() {
		return (table);
	}

	/*
	 * If you change the value a1, the other values a2, b1 and b2 are decided.
	 */
	public int[][] newCandidate(int a1) {
		int horizontalSize = horizontalSum.length;
		int verticalSize = verticalSum.length;
		int[][] result = new int[verticalSize][horizontalSize];
		result[0][0] = a1;
		result[0][1] = horizontalSum[0] - a1;
		result[1][0] = verticalSum[0] - a1;
		// The last cell is b minus the new b1, which keeps every row and column on its fixed sum;
		// for a1 = 60 with main's margins this gives 60, 41, 97, 3.
		result[1][1] = horizontalSum[1] - result[1][0];
		return (result);
	}

	public int[][] newTable(int a1) {
		table = newCandidate(a1);
		return (table);
	}

	public int l() {
		// a2 = a - a1 cannot exceed n2, so a1 is at least a - n2, here 101 - 44 = 57.
		int result = horizontalSum[0] - verticalSum[1];
		if (result < 0) {
			result = 0;
		}
		return (result);
	}

	public int u() {
		// a1 can exceed neither its row sum a nor its column sum n1; min(101, 157) = 101 in main's
		// example.
		int result = horizontalSum[0];
		if (result > verticalSum[0]) {
			result = verticalSum[0];
		}
		return (result);
	}

	public static double PearsonScore(int[][] T) {
		int a1 = T[0][0];
		int a2 = T[0][1];
		int a = a1 + a2;
		int b1 = T[1][0];
		int b2 = T[1][1];
		int b = b1 + b2;
		int n1 = a1 + b1;
		int n2 = a2 + b2;
		// With fixed margins, a1*b2 - a2*b1 equals a1*n - a*n1, so the score is a parabola in a1
		// that is zero near a*n1/n; v and w rest on this.
		int n = n1 + n2;
		// Pearson score n(a1*b2 - a2*b1)^2 / (a*b*n1*n2). Both products are taken in double, so
		// a few hundred a row and column do not overflow. An empty row or column gives NaN or
		// Infinity instead of throwing.
		return ((double) n * (a1 * b2 - a2 * b1) * (a1 * b2 - a2 * b1) / ((double) a * b * n1 * n2));
	}

	// Lower edge of the gap in a1 where the score falls below Sobs.
	public int v(double Sobs) {
		int a = horizontalSum[0];
		int b = horizontalSum[1];
		int n1 = verticalSum[0];
		double n = a + b;
		// The score is below Sobs exactly when (a1*n - a*n1)^2 < discriminant, so a1 lies within
		// rootD/n of the centre a*n1/n. The cast truncates, giving the largest integer at or below
		// a non-negative lower end. With main's margins and Sobs 10, the centre is 15857/201 ≈
		// 78.89, the radius is ≈ 9.27, and v is 69.
		int result = (int) (n1 * a / n - rootD(Sobs) / n);
		if (result < 0) {
			result = 0;
		}
		return (result);
	}

	// Upper edge of the gap in a1 where the score falls below Sobs.
	public int w(double Sobs) {
		int a = horizontalSum[0];
		int b = horizontalSum[1];
		int n1 = verticalSum[0];
		double n = a + b;
		// One more than the truncated upper end, so the smallest integer strictly above the gap; 1
		// + (int) 88.16 = 89 in the example.
		int result = 1 + (int) (n1 * a / n + rootD(Sobs) / n);
		if (result < 0) {
			result = 0;
		}
		return (result);
	}

	public double rootD(double Sobs) {
		return (Math.sqrt(discriminant(Sobs)));
	}

	public double discriminant(double Sobs) {
		int a = horizontalSum[0];
		int b = horizontalSum[1];
		int n1 = verticalSum[0];
		int n2 = verticalSum[1];
		int n = a + b;
		// Multiplication starts from the double Sobs, so the product of margins is formed in
		// double; the result is zero when Sobs or any margin is zero.
		return (Sobs * a * b * n1 * n2 / n);
	}

	// True when the admissible tables split into two parts on both sides of the gap.
	public boolean twoParts(double Sobs) {
		// A non-positive discriminant leaves no gap to split the range.
		if (discriminant(Sobs) <= 0) {
			return (false);
		}
		// Both sides must still contain admissible a1 values; the example gives 69 > 57 and 89 <
		// 101.
		if ((v(Sobs) > l()) && (w(Sobs) < u())) {
			return (true);
		}
		return (false);
	}

	public static double Fst(int[][] T) {
		double a1 = T[0][0];
		double a2 = T[0][1];
		double a = a1 + a2;
		double b1 = T[1][0];
		double b2 = T[1][1];
		double b = b1 + b2;
		double n1 = a1 + b1;
		double n2 = a2 + b2;
		double n = n1 + n2;
		double p = a / n;
		double p1 = a1 / n1;
		double p2 = a2 / n2;
		// Hs is the mean of p1(1-p1) and p2(1-p2) for the per-column shares of row 0, and Ht is
		// the same quantity for the pooled share a/n; a zero total yields NaN or an infinite
		// value.
		double Hs = 0.5 * (p1 * (1 - p1) + p2 * (1 - p2));
		double Ht = p * (1 - p);
		return (1 - Hs / Ht);
	}

	public static void showMatrix(int[][] data) {
		for (int i = 0; i < data.length; i++) {
			showVector(data[i]);
		}
		System.out.println();
	}

	public static void showVector(int[] data) {
		for (int h = 0; h < data.length; h++) {
			System.out.print(data[h]);
			System.out.print("\t");
		}
		System.out.println();
	}

	public double mu(int[][] T) {
		int a1 = T[0][0];
		int a2 = T[0][1];
		int a = a1 + a2;
		int b1 = T[1][0];
		int b2 = T[1][1];
		int b = b1 + b2;
		int n1 = a1 + b1;
		int n2 = a2 + b2;
		int n = n1 + n2;
		// The table's probability given all margins, C(n1,a1)*C(n2,a2)/C(n,a), worked in logs so
		// that large samples neither overflow nor lose the result.
		return (Math.exp(fact.logCombination(n1, a1) + fact.logCombination(n2, a2) - fact.logCombination(n, a)));
	}

	/**
	 * Gives the probability only when the score strictly exceeds Sobs, so a tie yields 0, whereas
	 * inCj and Cj accept equality.
	 */
	public double nu(double Sobs, int[][] T) {
		double S = PearsonScore(T);
		if (S > Sobs) {
			return (mu(T));
		}
		return (0);
	}

	/**
	 * Any table built by newCandidate for a1 outside l..u has a negative cell, so such steps fail
	 * here before scoring.
	 */
	public static boolean inCj(double Sobs, int[][] T) {
		for (int i = 0; i < T.length; i++) {
			for (int j = 0; j < T[i].length; j++) {
				if (T[i][j] < 0) {
					return (false);
				}
			}
		}
		double S = PearsonScore(T);
		if (S >= Sobs) {
			return (true);
		}
		return (false);
	}

	/*
	 * 1:i is out of range
	 * 2:i is between
	 * 0:i is within range
	 */
	public static int Cj(double Sobs, int[][] T) {
		for (int i = 0; i < T.length; i++) {
			for (int j = 0; j < T[i].length; j++) {
				if (T[i][j] < 0) {
					return (outOfRange);
				}
			}
		}
		// Negative cells are tested first, so such a table is outOfRange whatever its score.
		double S = PearsonScore(T);
		if (S >= Sobs) {
			return (withinRange);
		}
		return (inBetween);
	}

	// Ratio of the products of cell factorials of T1 and T2.
	public double r(int[][] T1, int[][] T2) {
		double logNum = 0;
		double logDen = 0;
		for (int i = 0; i < T1.length; i++) {
			for (int j = 0; j < T1[i].length; j++) {
				logNum += fact.logFactorial(T1[i][j]);
				logDen += fact.logFactorial(T2[i][j]);
			}
		}
		// When T1 and T2 share every margin, this ratio equals probability(T2)/probability(T1),
		// the acceptance ratio for moving from T1 to T2.
		return (Math.exp(logNum - logDen));
	}

	static int plusMinusOne() {
		// (int)(random*2) is 0 or 1 with equal chance, mapped to -1 or +1.
		return (((int) (Math.random() * 2)) * 2 - 1);
	}

	/**
	 * One Metropolis step: a ±1 proposal outside l..u or failing inCj leaves the table unchanged;
	 * otherwise it is accepted with probability min(1, P(new)/P(old)).
	 */
	public static void markov1(Table T, double Score, Factorial factorial) {
		int[][] X = T.table();
		int u = T.u();
		int l = T.l();

		int a1 = X[0][0];
		int a2 = X[0][1];
		int b1 = X[1][0];
		int b2 = X[1][1];

		int i = plusMinusOne();
		int newA1 = a1 + i;
		if ((newA1 >= l) && (newA1 <= u)) {
			int[][] newX = T.newCandidate(newA1);
			if (Table
					.inCj(Score, newX)) {
				double y = 0;
				if (i == 1) {
					y = (a2 * b1) / ((double) (a1 + 1) * (b2 + 1));
				}
				if (i == -1) {
					y = (a1 * b2) / ((double) (b1 + 1) * (a2 + 1));
				}
				// The acceptance ratio is the exact probability ratio, both probabilities taken
				// from log factorials.
				y = probability(newX, factorial) / probability(X, factorial);
				if (y >= 1) {
					T.newTable(newA1);
				} else {
					double y2 = Math.random();
					if (y >= y2) {
						T.newTable(newA1);
					}
				}
			}
		}
		return;
	}

	public static void markov1(Table T, double Score) {
		int[][] X = T.table();
		int u = T.u();
		int l = T.l();

		int a1 = X[0][0];
		int a2 = X[0][1];
		int b1 = X[1][0];
		int b2 = X[1][1];

		int i = plusMinusOne();
		int newA1 = a1 + i;
		if ((a1 >= l) && (a1 <= u)) {
			int[][] newX = T.newCandidate(newA1);
			// inCj rejects every candidate with a negative cell, including any step past l or u.
			if (Table
					.inCj(Score, newX)) {
				double y = 0;
				// Raising a1 by one raises b2 and lowers a2 and b1, so P(new)/P(old) reduces to
				// a2*b1/((a1+1)(b2+1)); from 67, 34, 90, 10 this is 3060/748 ≈ 4.09, accepted
				// outright.
				if (i == 1) {
					y = (a2 * b1) / ((double) (a1 + 1) * (b2 + 1));
				}
				// The downward move reduces to a1*b2/((a2+1)(b1+1)).
				if (i == -1) {
					y = (a1 * b2) / ((double) (b1 + 1) * (a2 + 1));
				}
				if (y >= 1) {
					T.newTable(newA1);
				} else {
					double y2 = Math.random();
					if (y >= y2) {
						T.newTable(newA1);
					}
				}
			}
		}
		return;
	}

	public static void markov2(Table T, double Score) {
		int[][] X = T.table();
		int u = T.u();
		int l = T.l();

		int a1 = X[0][0];
		int a2 = X[0][1];
		int b1 = X[1][0];
		int b2 = X[1][1];

		int i = plusMinusOne();
		int newA1 = a1 + i;
		if ((newA1 >= l) && (newA1 <= u)) {
			int[][] newX = T.newCandidate(newA1);
			// A step that lands in the gap is replaced by a jump to w() going up or v() going
			// down; an outOfRange step is dropped.
			int flag = Cj(Score, newX);
			if (flag == withinRange) {
				double y = 0;
				if (i == 1) {
					y = (a2 * b1) / ((double) (a1 + 1) * (b2 + 1));
				}
				if (i == -1) {
					y = (a1 * b2) / ((double) (b1 + 1) * (a2 + 1));
				}
				if (y >= 1) {
					T.newTable(newA1);
				} else {
					double y2 = Math.random();
					if (y >= y2) {
						T.newTable(newA1);
					}
				}
			}
			// the step lands in the gap: jump across it to the other part
			if (flag == inBetween) {
				int oldA1 = T.table[0][0];
				newA1 = oldA1;
				double z = 0;
				if (i == 1) {
					// In the example, stepping up from 69 lands on 70, inside the gap, so the
					// proposal becomes 89; stepping down from 89 proposes 69.
					newA1 = T.w(Score);
					z = T.r(T.newCandidate(oldA1), T.newCandidate(newA1));
				}
				if (i == -1) {
					newA1 = T.v(Score);
					z = T.r(T.newCandidate(oldA1), T.newCandidate(newA1));
				}
				// z equal to 1 also goes through, since Math.random() is below 1.
				if (z > 1) {
					T.newTable(newA1);
				} else {
					double z2 = Math.random();
					if (z >= z2) {
						T.newTable(newA1);
					}
				}
			}
		}
		return;
	}

	public static void markov2(Table T, double Score, Factorial factorial) {
		int[][] X = T.table();
		int a1 = X[0][0];

		int i = plusMinusOne();
		a1 += i;
		int u = T.u();
		int l = T.l();
		if ((a1 >= l) && (a1 <= u)) {
			int[][] newX = T.newCandidate(a1);
			int a2 = newX[0][1];
			int b1 = newX[1][0];
			int b2 = newX[1][1];

			int flag = Cj(Score, newX);
			if (flag == withinRange) {
				double y = 0;

				// Within a part, the ratio uses the given Factorial on the candidate and the
				// current table X.
				y = probability(newX, factorial) / probability(X, factorial);
				if (y >= 1) {
					T.newTable(a1);
				} else {
					double y2 = Math.random();
					if (y >= y2) {
						T.newTable(a1);
					}
				}
			}
			// the step lands in the gap: jump across it to the other part
			if (flag == inBetween) {
				int oldA1 = T.table[0][0];
				int newA1 = oldA1;
				double z = 0;
				if (i == 1) {
					newA1 = T.w(Score);
					z = T.r(T.newCandidate(oldA1), T.newCandidate(newA1));
				}
				if (i == -1) {
					newA1 = T.v(Score);
					z = T.r(T.newCandidate(oldA1), T.newCandidate(newA1));
				}
				if (z > 1) {
					T.newTable(newA1);
				} else {
					double z2 = Math.random();
					if (z >= z2) {
						T.newTable(newA1);
					}
				}
			}
		}
		return;
	}

	public static double probability(int[][] table, Factorial factorial) {
		int a1 = table[0][0];
		int a2 = table[0][1];
		int a = a1 + a2;
		int b1 = table[1][0];
		int b2 = table[1][1];
		int b = b1 + b2;
		int n1 = a1 + b1;
		int n2 = a2 + b2;
		int n = n1 + n2;

		double logNum = factorial.logFactorial(n1) + factorial.logFactorial(n2) + factorial.logFactorial(a)
				+ factorial.logFactorial(b);
		double logDen = factorial.logFactorial(a1) + factorial.logFactorial(a2) + factorial.logFactorial(b1)
				+ factorial.logFactorial(b2) + factorial.logFactorial(n);
		// n1! n2! a! b! / (a1! a2! b1! b2! n!), the hypergeometric probability of the table given
		// its margins, equal to mu; the Factorial must cover n.
		return (Math.exp(logNum - logDen));
	}

}
