/*
 * Simulates one path of the sde process on its own thread, with samples taken every dt and scaled
 * by r0, and gathers statistics of how the path crosses the threshold tresh. The constructor sets
 * every field and only then starts the thread. run closes an interval at each crossing, reports
 * progress to the parent about every percent, and passes the normalized histograms and size pairs
 * to parent.put. Setting quit ends the loop before that call.
 */
import java.util.Random;

class gija implements Runnable {

	private Random gen=new Random();
	private static double matlog2=Math.log(2);

	private double dt=1D;
	private double r0=1D;
	private double x0=0D;
	private double x1=0D;
	private int realizationPoints=32768,reportNext=327;
    private sde lygtis=null;
    private al parent=null;
    private int proc=1;
    private double tresh=0.1;
    private double[] tauHist,tHist,thetaHist;
    private double[][] tSize;

    public volatile boolean quit=false;

    public gija() {}

    public gija(double tresh,double eta,double lambda, double kappa,double forcedMin,double forcedMax,boolean forced,
                double r0,double dt,int realizationPoints,al parent) {

        this.tresh=tresh;
        lygtis=new sde(eta,lambda,kappa,forcedMin,forcedMax,forced,this.tresh);

        this.dt=dt;
        this.r0=r0;
        this.realizationPoints=realizationPoints;
        tauHist=new double[this.realizationPoints];
        tHist=new double[this.realizationPoints];
        thetaHist=new double[this.realizationPoints];
        tSize=new double[this.realizationPoints][2];


        for(int m=0; m<this.realizationPoints; m++) {
            tauHist[m]=0;
            tHist[m]=0;
            thetaHist[m]=0;
        }

        // With 32768 points the first report falls at floor(327.68)=327 and the next at
        // floor(655.36)=655, so one report comes about every hundredth of the run.
        reportNext=(int)Math.floor(proc*(this.realizationPoints/100D));

        this.parent=parent;
        new Thread(this,"Thread").start();
    }

    @Override
    public void run() {

        lygtis.lastX=tresh;
        x1=r0*lygtis.step(dt);
        int len=0,upLen=0,downLen=0,tauCount=0,tCount=0,thetaCount=0;
        double area=0D;
        double logDt=commonFunctions.LogBase10(dt);

        for(int ti=1; ti<this.realizationPoints; ti++) {
            if(quit) {return;}

            x0=x1;
            x1=r0*lygtis.step(dt);

            // A negative product means x0 and x1 lie on opposite sides of tresh. At that crossing
            // the lengths counted since the previous crossing are recorded, and a length of k
            // steps goes into bin k-1.
            if((x0-tresh)*(x1-tresh)<0)
            {

                if(len>0){tauCount++;tauHist[len-1]+=1;}

                if(upLen>0)
                {
                    tHist[upLen-1]+=1D;
                    // Each pair holds log10 of the time spent above the threshold (steps times dt)
                    // and log10 of the area accumulated above tresh.
                    tSize[tCount][0]=commonFunctions.LogBase10(upLen)+logDt;
                    tSize[tCount][1]=commonFunctions.LogBase10(area);
                    tCount++;
                }

                if(downLen>0) {
                    thetaHist[downLen-1]++;
                    thetaCount++;
                }

                len=0;
                upLen=0;
                downLen=0;
                area=0;
            }
            // The new sample counts toward the interval that is just starting; a sample exactly
            // equal to tresh counts as below.
            if(x1-tresh>0)
            {
                area+=(x1-tresh)*dt;
                upLen++;
            }
            else
            {
                downLen++;
            }
            len++;

            if(ti>=reportNext) {
                parent.report(proc);
                proc++;
                reportNext=(int)Math.floor(proc*(this.realizationPoints/100D));
            }
        }

        // normalize the histograms:

        for(int i=0; i<this.realizationPoints; i++) {
            // Dividing by the number of recorded intervals makes each histogram sum to one; a
            // histogram that never received an interval stays all zero.
            if(tauCount>0) {tauHist[i]=tauHist[i]/tauCount;}
            if(tCount>0) {tHist[i]=tHist[i]/tCount;}
            if(thetaCount>0) {thetaHist[i]=thetaHist[i]/thetaCount;}
        }


        final double[][] finalSize=new double[tCount][2];

        for(int i=0; i<finalSize.length; i++) {
            finalSize[i][0]=tSize[i][0];
            finalSize[i][1]=tSize[i][1];
        }

        tSize=null;

        parent.put(tauHist,tHist,thetaHist,finalSize);
        tauHist=null;
        tHist=null;
        thetaHist=null;
    }

}
