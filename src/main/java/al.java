/*
 * Runs a parameter-driven simulation applet that reads inputs, starts a background computation and
 * plots four returned distributions with straight-line fits. The Start button triggers
 * actionPerformed, which parses and clamps the text fields into the fields below and then calls
 * startUp to create a gija worker that is given this applet. Results come back through report for
 * progress and put for the final arrays. put reshapes three of the arrays and hands all four to
 * plotGraphs, which fits each one, updates the slope label and redraws the four plotComponent
 * panels. The Start button stays disabled from startUp until put finishes, so only one run is
 * launched from the button at a time.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Random;

import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;

public class al extends JApplet implements ActionListener
	{
	private Random gen=new Random();			// uniform (0-1) distribution random number generator
	private plotComponent TPlot,thetaPlot,tauPlot,TSPlot;
	private JProgressBar progressBar;
	private JButton startButton;
	private JLabel etaLab, lambdaLab,kappaLab,deltaTLab,limLab,treshLab,fitLab;
	private JTextField etaTf,lambdaTf,deltaTTf,kappaTf,lim1Tf,lim2Tf,treshTf;
	/**
	 * Hold the last accepted inputs; actionPerformed overwrites them on each Start click and
	 * startUp passes them to gija.
	 */
	private double eta,lambda,deltaT,kappa,xMin,xMax,treshold;
	private int real,core,outputPoints,realizationPoints;
	private int proc=-1;
	/**
	 * Current worker; it is kept so that a new run can set quit on the previous one before
	 * replacing it.
	 */
	private gija lygtys=null;
	/**
	 * Set while plotGraphs redraws the panels; a call that arrives during a redraw updates only
	 * the slope label and skips drawing.
	 */
	private boolean dontdraw=false;
	
	public al()
		{
		}
	public void init()
		{
		eta=2.5;
		lambda=3.0;
		deltaT=0.001;
		kappa=0.1;
		xMin=0.001;
		xMax=100.0;
		outputPoints=50;
		realizationPoints=262144;
		treshold=2.0;
		// With a null layout every component is placed only by its setBounds call, so each control
		// below needs explicit pixel bounds.
		getContentPane().setLayout(null);
		Color backgroundColor=Color.white;
		Color foregroundColor=Color.black;
		getContentPane().setBackground(backgroundColor);
		getContentPane().setForeground(foregroundColor);

		// The four plots form a 2x2 grid of 245-pixel squares. Each one is configured, cleared,
		// labelled and rendered once here, with placeholder limits of -1..1, so the panels show
		// empty axes before the first run.
		TSPlot=new plotComponent();
		TSPlot.setBounds(5,5,245,245);
		TSPlot.useSvg=false;
		TSPlot.backgroundColor=getContentPane().getBackground();
		TSPlot.ini(245,245);
		TSPlot.setLimits(-1.0,1.0,-1.0,1.0);
		TSPlot.useGridlines(true);
		TSPlot.clearPlot();
		TSPlot.setPlotLabel("S-T išbarstymas");
		TSPlot.drawAxis();
		TSPlot.renderPlot();

		tauPlot=new plotComponent();
		tauPlot.setBounds(245,5,245,245);
		tauPlot.useSvg=false;
		tauPlot.backgroundColor=getContentPane().getBackground();
		tauPlot.ini(245,245);
		tauPlot.setLimits(-1.0,1.0,-1.0,1.0);
		tauPlot.useGridlines(true);
		tauPlot.clearPlot();
		tauPlot.setPlotLabel("τ tikimybės tankis");
		tauPlot.drawAxis();
		tauPlot.renderPlot();

		TPlot=new plotComponent();
		TPlot.setBounds(5,255,245,245);
		TPlot.useSvg=false;
		TPlot.backgroundColor=getContentPane().getBackground();
		TPlot.ini(245,245);
		TPlot.setLimits(-1.0,1.0,-1.0,1.0);
		TPlot.useGridlines(true);
		TPlot.clearPlot();
		TPlot.setPlotLabel("T tikimybės tankis");
		TPlot.drawAxis();
		TPlot.renderPlot();

		thetaPlot=new plotComponent();
		thetaPlot.setBounds(250,255,245,245);
		thetaPlot.useSvg=false;
		thetaPlot.backgroundColor=getContentPane().getBackground();
		thetaPlot.ini(245,245);
		thetaPlot.setLimits(-1.0,1.0,-1.0,1.0);
		thetaPlot.useGridlines(true);
		thetaPlot.clearPlot();
		thetaPlot.setPlotLabel("θ tikimybės tankis");
		thetaPlot.drawAxis();
		thetaPlot.renderPlot();

		etaLab=new JLabel("η=");
		etaLab.setBounds(5,505,30,20);
		etaTf=new JTextField(""+eta);
		etaTf.setBounds(40,505,55,20);

		lambdaLab=new JLabel("λ=");
		lambdaLab.setBounds(105,505,30,20);
		lambdaTf=new JTextField(""+lambda);
		lambdaTf.setBounds(140,505,55,20);

		deltaTLab=new JLabel("Δt=");
		deltaTLab.setBounds(205,505,30,20);
		deltaTTf=new JTextField(""+deltaT);
		deltaTTf.setBounds(240,505,55,20);

		kappaLab=new JLabel("κ=");
		kappaLab.setBounds(305,505,30,20);
		kappaTf=new JTextField(""+kappa);
		kappaTf.setBounds(340,505,55,20);

		treshLab=new JLabel("h=");
		treshLab.setBounds(405,505,30,20);
		treshTf=new JTextField(""+treshold);
		treshTf.setBounds(440,505,55,20);

		limLab=new JLabel("x[min][max]:");
		limLab.setBounds(5,530,75,20);
		lim1Tf=new JTextField(""+xMin);
		lim1Tf.setBounds(85,530,45,20);
		lim2Tf=new JTextField(""+xMax);
		lim2Tf.setBounds(135,530,45,20);

		// Shows fixed starting numbers until plotGraphs writes the fitted slopes. The colours
		// match each fit line: grey for the scatter plot, green for the tau plot, red for T and
		// magenta for theta.
		fitLab=new JLabel("<html>Aproksimacijų laipsniai: <font color=\"#494949\">2</font> <font color=\"#006600\">-1.5</font>, <font color=\"red\">-1.4</font>, <font color=\"#ff00ff\">-1.4</font>.</html>");
		fitLab.setBounds(190,530,305,20);

		// Starts at 100 so the bar reads complete while idle; startUp resets it to 0.
		progressBar=new JProgressBar(0,100);
		progressBar.setValue(100);
		progressBar.setStringPainted(true);
		progressBar.setBorderPainted(false);
		progressBar.setBounds(5,555,385,20);
		progressBar.setBackground(getContentPane().getBackground());
		progressBar.setForeground(getContentPane().getForeground());

		startButton=new JButton("Pradėti");
		startButton.setBounds(400,555,95,20);
		startButton.setBackground(getContentPane().getBackground());
		startButton.setForeground(getContentPane().getForeground());
		startButton.addActionListener(this);

		getContentPane().add(TSPlot);
		getContentPane().add(TPlot);
		getContentPane().add(tauPlot);
		getContentPane().add(thetaPlot);
		getContentPane().add(progressBar);
		getContentPane().add(startButton);
		getContentPane().add(etaLab);
		getContentPane().add(etaTf);
		getContentPane().add(lambdaLab);
		getContentPane().add(lambdaTf);	
		getContentPane().add(deltaTLab);
		getContentPane().add(deltaTTf);	
		getContentPane().add(kappaLab);
		getContentPane().add(kappaTf);	
		getContentPane().add(limLab);
		getContentPane().add(lim1Tf);	
		getContentPane().add(lim2Tf);
		getContentPane().add(treshLab);
		getContentPane().add(treshTf);	
		getContentPane().add(fitLab);

		}
	public void actionPerformed(ActionEvent e)
		{
		if(e.getSource()==startButton)
			{
			// Double.parseDouble throws NumberFormatException on text it cannot read. The handler
			// then stops before startUp, and fields parsed earlier in this method keep their new
			// values. eta is taken as typed, with no range check.
			eta=Double.parseDouble(etaTf.getText());

			lambda=Double.parseDouble(lambdaTf.getText());
			if (lambda<0.0)
				{
				lambda=0.0;
				lambdaTf.setText(""+lambda);
				}

			// A zero or negative time step is replaced by 0.001, and the corrected value is
			// written back to the field so the user sees what was used.
			deltaT=Double.parseDouble(deltaTTf.getText());
			if (deltaT<=0.0)
				{
				deltaT=0.001;
				deltaTTf.setText(""+deltaT);
				}

			kappa=Double.parseDouble(kappaTf.getText());
			// kappa must lie in (0, 1]; anything outside, for example 0 or 1.2, becomes 0.5.
			if (kappa>1.0 || kappa<=0.0)
				{
				kappa=0.5;
				kappaTf.setText(""+kappa);
				}

			xMin=Double.parseDouble(lim1Tf.getText());
			// xMin is floored at 1e-7.
			if (xMin<0.0000001)
				{
				xMin=0.0000001;
				lim1Tf.setText(""+xMin);
				}

			xMax=Double.parseDouble(lim2Tf.getText());
			// If the limits are reversed, xMax becomes ten times xMin. Example: xMin=5, xMax=2
			// gives xMax=50.
			if (xMin>xMax)
				{
				xMax=10.0*xMin;
				lim2Tf.setText(""+xMax);
				}

			treshold=Double.parseDouble(treshTf.getText());
			if (treshold<0.0)
				{
				treshold=0.0;
				treshTf.setText(""+treshold);
				}
			// Keep this order: xMin is floored first and xMax fixed next, so the threshold is
			// clamped to [xMin*1.1, xMax]. If xMax < xMin*1.1 the last clamp wins. Example:
			// xMin=1, xMax=1.05 gives threshold 1.05.
			if (treshold<xMin*1.1)
				{
				treshold=xMin*1.1;
				treshTf.setText(""+treshold);
				}
			if (treshold>xMax)
				{
				treshold=xMax;
				treshTf.setText(""+treshold);
				}

			startUp();
			}
		}
	private void startUp()
		{
		// Re-enabled only at the end of put.
		startButton.setEnabled(false);
		// Sets the quit flag on any earlier worker before a new one replaces it in lygtys.
		if (lygtys!=null) lygtys.quit=true;
		proc=0;
		progressBar.setValue(0);
		lygtys=new gija(treshold, eta, lambda, kappa, xMin, xMax, true, 1.0, deltaT, realizationPoints, this);
		}
	/**
	 * Synchronized on the applet, like put, so a progress update and a result delivery never run
	 * at the same time.
	 */
	synchronized public void report(int proc)
		{
		this.proc=proc;
		progressBar.setValue(this.proc);
		}
	/**
	 * The T, theta and tau arrays are reshaped by commonFunctions.pdfModification into two-column
	 * rows, using realizationPoints (262144), outputPoints (50) and a value derived from deltaT.
	 * The TS array is passed to plotGraphs unchanged.
	 */
	synchronized public void put(double[] taupdf,double[] Tpdf,double[] thetapdf,double[][] TSpdf)
		{
		progressBar.setValue(100);
		// Modify Pdf if necessary
		double[][] TpdfMod=commonFunctions.pdfModification(Tpdf,true,1.0,realizationPoints,outputPoints,commonFunctions.LogBase10(deltaT));
		double[][] thetapdfMod=commonFunctions.pdfModification(thetapdf,true,1.0,realizationPoints,outputPoints,commonFunctions.LogBase10(deltaT));
		double[][] taupdfMod=commonFunctions.pdfModification(taupdf,true,1.0,realizationPoints,outputPoints,commonFunctions.LogBase10(deltaT));

		plotGraphs(TpdfMod, thetapdfMod, taupdfMod, TSpdf);

		startButton.setEnabled(true);
		}
	/**
	 * Each array row is an x,y pair. Each fit yields a polynomial whose element 0 is used as the
	 * slope and element 1 as the intercept of the drawn line.
	 */
	private void plotGraphs(double[][] Tpdf, double[][] thetapdf, double[][] taupdf, double[][] TSpdf)
		{
		double[] Tpolynom=null,thetapolynom=null,taupolynom=null,TSpolynom=null;
		String TLaipsnis="?",ThetaLaipsnis="?",tauLaipsnis="?",TSLaipsnis="?";
		double[][] fitRange=new double[2][2];
		// Aproksimacijos laipsniai
		try
			{
			// The fit skips the first and last points, running from row 1 to row length-2. Any
			// exception, such as too few rows, is swallowed and leaves the slope text as "?".
			Tpolynom=commonFunctions.approxim(Tpdf,Tpdf[1][0],Tpdf[Tpdf.length-2][0]);
			TLaipsnis=""+commonFunctions.round(Tpolynom[0],2);
			}
		catch(Exception e){}
		try
			{
			thetapolynom=commonFunctions.approxim(thetapdf,thetapdf[1][0],thetapdf[thetapdf.length-2][0]);
			ThetaLaipsnis=""+commonFunctions.round(thetapolynom[0],2);
			}
		catch(Exception e){}
		try
			{
			taupolynom=commonFunctions.approxim(taupdf,taupdf[1][0],taupdf[taupdf.length-2][0]);
			tauLaipsnis=""+commonFunctions.round(taupolynom[0],2);
			}
		catch(Exception e){}
		try
			{

			// The scatter data is not ordered by x, so the fit range is the scanned minimum and
			// maximum x instead of the end rows.
			double minTS=TSpdf[0][0],maxTS=TSpdf[0][0];
			for (int i=1;i<TSpdf.length;i++)
				{
				minTS=Math.min(minTS,TSpdf[i][0]);
				maxTS=Math.max(maxTS,TSpdf[i][0]);
				}
			TSpolynom=commonFunctions.approxim(TSpdf,minTS,maxTS);
			TSLaipsnis=""+commonFunctions.round(TSpolynom[0],2);
			}
		catch(Exception e){}

		// Slopes are rounded to two decimals; an entry whose fit failed shows "?".
		fitLab.setText("<html>Aproksimacijų laipsniai: <font color=\"#494949\">"+TSLaipsnis+"</font> <font color=\"#006600\">"+tauLaipsnis+"</font>, <font color=\"red\">"+TLaipsnis+"</font>, <font color=\"#ff00ff\">"+ThetaLaipsnis+"</font>.</html>");

		if (dontdraw) return;

		dontdraw=true;
		// T

		if (Tpdf.length>2)
			{
			// range is the x span from the first to the last row, which assumes the rows are
			// sorted by x.
			double range=Tpdf[Tpdf.length-1][0]-Tpdf[0][0];
			double min=Tpdf[0][1];
			double max=Tpdf[0][1];
			double wRange;
			for (int i=1;i<Tpdf.length;i++)
				{
				min=Math.min(min,Tpdf[i][1]);
				max=Math.max(max,Tpdf[i][1]);
				}
			wRange=max-min;

			// The fit line is drawn 5% of range past each end of the data, and setLimits adds
			// another 5%. Example: x from 0 to 10 gives a line from -0.5 to 10.5 and an x axis
			// from -1 to 11.
			fitRange[0][0]=Tpdf[0][0]-range*0.05;
			fitRange[1][0]=Tpdf[Tpdf.length-1][0]+range*0.05;
			if (TLaipsnis!="?")
				{
				fitRange[0][1]=Tpolynom[0]*fitRange[0][0]+Tpolynom[1];
				fitRange[1][1]=Tpolynom[0]*fitRange[1][0]+Tpolynom[1];
				// The y limits are widened so both ends of the fit line stay visible. The 10%
				// padding uses wRange, which is measured on the data before this widening.
				min=Math.min(min,Math.min(fitRange[0][1],fitRange[1][1]));
				max=Math.max(max,Math.max(fitRange[0][1],fitRange[1][1]));
				}
			TPlot.setLimits(fitRange[0][0]-range*0.05,fitRange[1][0]+range*0.05,min-wRange*0.1,max+wRange*0.1);
			TPlot.clearPlot();
			TPlot.drawAxis();
			TPlot.plotArray(Tpdf,Color.blue,true);
			if (TLaipsnis!="?") TPlot.plotArray(fitRange,Color.red,true);
			}
		else
			{
			// With two or fewer rows, only empty axes are drawn, and the limits from the previous
			// run are kept.
			TPlot.clearPlot();
			TPlot.drawAxis();
			}

		// Theta
		if (thetapdf.length>2)
			{
			double range=thetapdf[thetapdf.length-1][0]-thetapdf[0][0];
			double min=thetapdf[0][1];
			double max=thetapdf[0][1];
			double wRange;
			for (int i=1;i<thetapdf.length;i++)
				{
				min=Math.min(min,thetapdf[i][1]);
				max=Math.max(max,thetapdf[i][1]);
				}
			wRange=max-min;

			// fitRange is shared by all four plots. Its x values are rewritten here, but its y
			// values are rewritten only when the fit succeeded, and the line is drawn only in that
			// case.
			fitRange[0][0]=thetapdf[0][0]-range*0.05;
			fitRange[1][0]=thetapdf[thetapdf.length-1][0]+range*0.05;
			if (ThetaLaipsnis!="?")
				{
				fitRange[0][1]=thetapolynom[0]*fitRange[0][0]+thetapolynom[1];
				fitRange[1][1]=thetapolynom[0]*fitRange[1][0]+thetapolynom[1];
				min=Math.min(min,Math.min(fitRange[0][1],fitRange[1][1]));
				max=Math.max(max,Math.max(fitRange[0][1],fitRange[1][1]));
				}
			thetaPlot.setLimits(fitRange[0][0]-range*0.05,fitRange[1][0]+range*0.05,min-wRange*0.1,max+wRange*0.1);
			thetaPlot.clearPlot();
			thetaPlot.drawAxis();
			thetaPlot.plotArray(thetapdf,Color.blue,true);
			if (ThetaLaipsnis!="?") thetaPlot.plotArray(fitRange,Color.magenta,true);
			}
		else
			{
			thetaPlot.clearPlot();
			thetaPlot.drawAxis();
			}

		// tau
		if (taupdf.length>2)
			{
			double range=taupdf[taupdf.length-1][0]-taupdf[0][0];
			double min=taupdf[0][1];
			double max=taupdf[0][1];
			double wRange;
			for (int i=1;i<taupdf.length;i++)
				{
				min=Math.min(min,taupdf[i][1]);
				max=Math.max(max,taupdf[i][1]);
				}
			wRange=max-min;

			fitRange[0][0]=taupdf[0][0]-range*0.05;
			fitRange[1][0]=taupdf[taupdf.length-1][0]+range*0.05;
			if (tauLaipsnis!="?")
				{
				fitRange[0][1]=taupolynom[0]*fitRange[0][0]+taupolynom[1];
				fitRange[1][1]=taupolynom[0]*fitRange[1][0]+taupolynom[1];
				min=Math.min(min,Math.min(fitRange[0][1],fitRange[1][1]));
				max=Math.max(max,Math.max(fitRange[0][1],fitRange[1][1]));
				}
			tauPlot.setLimits(fitRange[0][0]-range*0.05,fitRange[1][0]+range*0.05,min-wRange*0.1,max+wRange*0.1);
			tauPlot.clearPlot();
			tauPlot.drawAxis();
			tauPlot.plotArray(taupdf,Color.blue,true);
			if (tauLaipsnis!="?") tauPlot.plotArray(fitRange,new Color(0,102,0),true);
			}
		else
			{
			tauPlot.clearPlot();
			tauPlot.drawAxis();
			}
		// TS
		if (TSpdf.length>2)
			{
			// The scatter plot pads its x axis by the span of the scanned x values rather than by
			// end rows, and it draws points instead of a connected line.
			double min=TSpdf[0][1];
			double max=TSpdf[0][1];
			double minTS=TSpdf[0][0],maxTS=TSpdf[0][0];
			double wRange,wRangeTS;
			for (int i=1;i<TSpdf.length;i++)
				{
				min=Math.min(min,TSpdf[i][1]);
				max=Math.max(max,TSpdf[i][1]);
				minTS=Math.min(minTS,TSpdf[i][0]);
				maxTS=Math.max(maxTS,TSpdf[i][0]);
				}
			wRange=max-min;
			wRangeTS=maxTS-minTS;
			fitRange[0][0]=minTS-wRangeTS*0.05;
			fitRange[1][0]=maxTS+wRangeTS*0.05;
			if (TSLaipsnis!="?")
				{
				fitRange[0][1]=TSpolynom[0]*fitRange[0][0]+TSpolynom[1];
				fitRange[1][1]=TSpolynom[0]*fitRange[1][0]+TSpolynom[1];
				min=Math.min(min,Math.min(fitRange[0][1],fitRange[1][1]));
				max=Math.max(max,Math.max(fitRange[0][1],fitRange[1][1]));
				}
			TSPlot.setLimits(fitRange[0][0]-wRangeTS*0.05,fitRange[1][0]+wRangeTS*0.05,min-wRange*0.1,max+wRange*0.1);
			TSPlot.clearPlot();
			TSPlot.drawAxis();
			TSPlot.plotArrayPoints(TSpdf,Color.blue,false);
			if (TSLaipsnis!="?") TSPlot.plotArray(fitRange,new Color(0x49,0x49,0x49),true);
			}
		else
			{
			TSPlot.clearPlot();
			TSPlot.drawAxis();
			}



		// All four panels render only after every one has been redrawn, so they update together.
		TPlot.renderPlot();
		thetaPlot.renderPlot();
		tauPlot.renderPlot();
		TSPlot.renderPlot();

		dontdraw=false;
		}
	}
