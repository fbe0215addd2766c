/*
 * Unit tests for the static helpers of commonFunctions. Each test feeds inputs small enough that
 * the expected output can be worked out by hand: a line fit over an x range, histogram densities,
 * log and linear rebinning, spacing division, FFT power with log binning of the spectrum, and
 * rounding and logarithm helpers.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class commonFunctionsTest
	{
	@Test
	public void approximFitsTheRowsInRange()
		{
		double[][] rows={{0,1},{1,3},{2,5},{3,100}};
		// The rows with x from 0 to 2 lie on y=2x+1, so the result is {slope 2, intercept 1}. The
		// row x=3, y=100 is outside the range and must not pull the line.
		assertArrayEquals(new double[]{2,1},commonFunctions.approxim(rows,0,2),1e-12);
		// One x in range: no line, shown as "?" by al.
		assertTrue(Double.isNaN(commonFunctions.approxim(rows,0.5,1.5)[0]));
		}

	@Test
	public void makePdfPutsMaxInTheLastSlotAndNormalises()
		{
		double[] data={10,0,5,20};
		// Of {10,0,5,20} over 0..10 in 11 slots, 10 lands in the last slot and 5 in slot 5, each
		// worth 1/4 of all four values. With the flag set, only the three values in range count,
		// giving 1/3.
		double[] all=commonFunctions.makePdf(data,0,10,11);
		assertEquals(0.25,all[10],1e-12);
		assertEquals(0.25,all[5],1e-12);
		double[] inRange=commonFunctions.makePdf(data,0,10,11,true);
		assertEquals(1.0/3,inRange[10],1e-12);
		}

	@Test
	public void pdfModificationRebinsOnLogAndLinearScales()
		{
		double[] data=new double[100];
		java.util.Arrays.fill(data,0.01);
		// Two log bins over 1..100 are one decade wide each, centred at 0.5 and 1.5. Each bin's
		// sum is divided by its linear width.
		double[][] log=commonFunctions.pdfModification(data,true,1,100,2);
		assertEquals(2,log.length);
		assertEquals(0.5,log[0][0],1e-12);
		assertEquals(1.5,log[1][0],1e-12);
		// tau 1..9 in the first bin, 10..99 in the second
		assertEquals(commonFunctions.LogBase10(0.09/(Math.pow(10,0.5)-Math.pow(10,-0.5))),log[0][1],1e-12);
		assertEquals(commonFunctions.LogBase10(0.90/(Math.pow(10,1.5)-Math.pow(10,0.5))),log[1][1],1e-12);
		// al shifts the centres by log10(Δt)
		assertEquals(-2.5,commonFunctions.pdfModification(data,true,1,100,2,-3)[0][0],1e-12);
		// a bin with nothing in it is dropped
		java.util.Arrays.fill(data,0,9,0);
		log=commonFunctions.pdfModification(data,true,1,100,2);
		assertEquals(1,log.length);
		assertEquals(1.5,log[0][0],1e-12);
		// A lower limit of 0 is expected to give null.
		assertNull(commonFunctions.pdfModification(data,true,0,100,2));

		double[] linearData=new double[10];
		for (int i=0;i<10;i++) linearData[i]=i;
		// Five bins of width 2 over 0..10: bin k holds values 2k and 2k+1, which sum to 4k+1, then
		// divided by the width 2.
		double[][] linear=commonFunctions.pdfModification(linearData,false,0,10,5);
		for (int k=0;k<5;k++)
			{
			assertEquals(2*k+1,linear[k][0],1e-12);
			assertEquals((4*k+1)/2.0,linear[k][1],1e-12);
			}
		}

	@Test
	public void densifyDividesBySpacingEitherWay()
		{
		double[][] rows={{1,5,1},{2,6,1},{3,7,0},{4,8,1}};
		// Going forward, the row with third column 0 is skipped, so x=4 follows x=2: 8 divided by
		// the gap 2 gives 4. The unused last row stays zero.
		double[][] forward=commonFunctions.densify(rows,1);
		assertArrayEquals(new double[]{1,5,0},forward[0],1e-12);
		assertArrayEquals(new double[]{2,6,0},forward[1],1e-12);
		assertArrayEquals(new double[]{4,4,0},forward[2],1e-12);
		assertArrayEquals(new double[]{0,0,0},forward[3],1e-12);
		// Backward, the rows come out reversed, and x=2 takes its gap from x=4: 6/2=3.
		double[][] backward=commonFunctions.densify(new double[][]{{1,5,1},{2,6,1},{4,8,1}},-1);
		assertArrayEquals(new double[]{4,4,0},backward[0],1e-12);
		assertArrayEquals(new double[]{2,3,0},backward[1],1e-12);
		assertArrayEquals(new double[]{1,5,0},backward[2],1e-12);
		}

	@Test
	public void fftFindsTheSineAndSpecModificationLogBinsIt()
		{
		int n=64,k=5;
		double[] signal=new double[n];
		// A mean of 3 plus five whole sine cycles. Power 0 at index 0 means the mean is removed,
		// and the peak at k=5 equals (n/2)²=1024.
		for (int i=0;i<n;i++) signal[i]=3+Math.sin(2*Math.PI*k*i/n);
		double[] power=commonFunctions.preformRealFFT(signal);
		assertEquals(0,power[0],1e-9);
		for (int i=1;i<=n/2;i++) if (i!=k) assertTrue("index "+i,power[i]<power[k]);
		assertEquals(n*n/4.0,power[k],1e-6);
		// The input array is still intact after the transform.
		assertEquals(3.0,signal[0],0);

		// A flat spectrum of ones stays flat at log10(2·fd/N).
		double[] flat=new double[1024];
		java.util.Arrays.fill(flat,1);
		double[][] rows=commonFunctions.specModification(flat,1,10,false);
		assertTrue(rows.length>=9);
		for (int i=0;i<rows.length;i++)
			{
			assertEquals(commonFunctions.LogBase10(2.0/1024),rows[i][1],1e-12);
			if (i>0) assertTrue(rows[i][0]>rows[i-1][0]);
			}
		double[][] raw=commonFunctions.specModification(power,1,4,false);
		// Smoothing replaces inner points by the mean of three neighbours and leaves both ends as
		// they were.
		double[][] smooth=commonFunctions.specModification(power,1,4,true);
		assertArrayEquals(raw[0],smooth[0],0);
		assertEquals((raw[0][1]+raw[1][1]+raw[2][1])/3,smooth[1][1],1e-12);
		assertArrayEquals(raw[raw.length-1],smooth[raw.length-1],0);
		}

	@Test
	public void smallFunctions()
		{
		// The double nearest 2.675 lies just below it, so 2.67 is expected.
		assertEquals(2.67,commonFunctions.round(2.675,2),0);
		assertEquals(3,commonFunctions.LogBase10(1000),1e-12);
		assertEquals(3,commonFunctions.LogBase2(8),1e-12);
		assertArrayEquals(new double[]{1.5,7},commonFunctions.make2D(new double[]{6,7},1,0.5)[1],0);
		}
	}
