/*
 * Integrates a one-dimensional stochastic differential equation with Euler–Maruyama steps whose
 * size shrinks as |x| grows. step advances the shared state lastX over a requested duration in
 * substeps and, when force is set, clamps each result to the range [forcedMin, forcedMax].
 */
import java.util.Random;

class sde {

    private Random gen=new Random();

    public double eta=2.5;
    public double lambda=3;
    public double forcedMin=1e-3;
    /**
     * The default is 10 raised to minus the rounded log10 of forcedMin, so 1e-3 gives 1000.
     */
    public double forcedMax=Math.pow(10,-Math.round(commonFunctions.LogBase10(forcedMin)));
    public double kappa=1.0;
    public double lastX=1;
    public double xm2=1;
    private boolean force=true;

    public sde(double eta,double lambda,double kappa,double forcedMin,double forcedMax,boolean force,double lastX)
    {
        gen=new Random(System.currentTimeMillis()+gen.nextInt(19));
        this.eta=eta;
        this.lambda=lambda;
        this.kappa=kappa;
        this.forcedMin=forcedMin;
        this.forcedMax=forcedMax;
        this.force=force;
        this.lastX=lastX;
    }

    public double step(double duration)
    {
        for(double acc=0; acc<duration;)
        {
            double h=variableTimeStep(lastX);
            // A non-finite step becomes twice the remaining time, which the next line clips to
            // exactly that remainder, so the loop still ends.
            if(Double.isNaN(h) || Double.isInfinite(h)) {h=duration+duration-acc-acc;}
            h=Math.min(duration-acc,h);

            if (force)
            {
                lastX = Math.min(Math.max(solveSDE(lastX, h), forcedMin), forcedMax);
            }
            else
            {
                lastX = solveSDE(lastX, h);
            }
            acc+=h;
        }
        return  lastX;
    }

    private  double drift(double x) {  //drift coefficient
         return (eta-lambda/2)*Math.pow(xm2+x*x,eta-1)*x;
    }

    private double diffusion(double x) {  //diffusion coefficient
         return Math.pow(xm2+x*x,eta/2);
    }

    private double solveSDE(double x,double h) { //Solve it
         return x+drift(x)*h+diffusion(x)*Math.sqrt(h)*gen.nextGaussian();
    }

    private double variableTimeStep(double x) { //geometrinis algoritmas
         // With kappa=1 and eta=2.5, x=0 gives h=1 and x=1 gives 2^-1.5≈0.354.
         return (kappa*kappa)*Math.pow(1+x*x,1-eta);
    }
}
