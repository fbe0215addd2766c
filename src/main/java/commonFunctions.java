/**
* This class defines some common functions that are used elsewhere in the program.
*/
class commonFunctions {

	/**
	 * Cached natural logs, so LogBase2 and LogBase10 divide instead of calling Math.log twice.
	 */
	public static double matlog2=Math.log(2);
    public static double matlog10=Math.log(10);

    /**
     *
     * @param data array of double[n][2], where n is the number of numerical pairs
     * @param fromX lower bound of x for approximation
     * @param toX upper bound of x for approximation
     * @return slope and free coefficient of linear approximation : y = AX + B
     */
    public static double[] approxim(double[][] data, double fromX, double toX) {
        // returns (A,B) coefficients
        // y = AX + B

        double[] ans=new double[2];
        double ax,ay,ax2,axy,a,b,x,y,comm;
        ax=0;
        ay=0;
        ax2=0;
        axy=0;
        int N=0;

        for(int i=0; i<data.length; i++) {
            // A row with fewer than two entries throws before anything is added, so it is only
            // reported and skipped.
            try{
                x=data[i][0];
                y=data[i][1];
                if(x>=fromX && x<=toX) {
                    ax+=x;
                    ay+=y;
                    ax2+=x*x;
                    axy+=x*y;
                    N+=1;
                }
            }
            catch(Exception ex) {System.out.println("#005a Error in approximation.");}
        }

        // Least squares over the in-range points. Example: (0,1), (1,3), (2,5) give N=3, Σx=3,
        // Σy=9, Σx²=5, Σxy=13, so comm=6, A=2 and B=1. With fewer than two distinct x values in
        // range, comm is 0 and A and B come out infinite or NaN without an exception.
        comm=N*ax2-ax*ax;
        a=1/comm*(N*axy-ax*ay);
        b=1/comm*(ax2*ay-ax*axy);

       ans[0]=a;
       ans[1]=b;
       return ans;

    }

    public static double LogBase10(double value) {
        return Math.log(value)/matlog10;
    }
    
    public static double LogBase2(double value) {
        return Math.log(value)/matlog2;
    }

    public static double round(double val,int preciz) {
        // new BigDecimal(double) keeps the exact binary value, so a decimal half stored slightly
        // low rounds down: 2.675 at two places gives 2.67. NaN or an infinite val throws
        // NumberFormatException.
        java.math.BigDecimal bd=new java.math.BigDecimal(val);
        bd=bd.setScale(preciz,java.math.BigDecimal.ROUND_HALF_UP);
        return bd.doubleValue();
    }

    /**
    * perform Fast Fourier transformation for real numbers dataX.
    * This algorithm forces all numbers in dataX to subtract the mean,
    * thus the first position of returned data will contain zero.
    * @param dataX double[]
    * @return double[]
    */
    public static double[] preformRealFFT(double[] dataX) {
        return preformRealFFT(dataX,true);
    }

    /**
    * perform Fast Fourier transformation for real numbers dataX.
    * If subtractMean is false, the mean of dataX numbers is not subtracted,
    * thus the first position of dataX may contain non-zero number. In this
    * case the returned power spectrum for 1-st Fourier component will be very high, but not zero.
    * @param dataX double[]
    * @return double[]
    */
    public static double[] preformRealFFT(double[] dataX,boolean subtractMean) {

        double[] dataY = new double[dataX.length];
        // Work on a copy. dataX stays untouched, and the copy becomes the returned spectrum.
        System.arraycopy(dataX,0,dataY,0,dataX.length);
        // calc mean
        if (subtractMean) {
            double partialSum,partialMeans;
            double mean=0;
            partialSum=0;
            partialMeans=0;
            // insurence from huge verticies, keeping count of partialSum:
            for(int i=0; i<dataY.length; i++) {
                partialSum+=dataY[i];
                // Once the running sum passes about a hundredth of Double.MAX_VALUE, it is folded
                // into partialMeans, so summing huge values does not reach infinity.
                if(partialSum>1.7976931348623156E306) {
                    partialMeans+=partialSum/dataY.length;
                    partialSum=0;
                }

            }
            if (partialSum!=0){partialMeans+=partialSum/dataY.length;}
            mean=partialMeans;

                for(int i=0; i<dataY.length; i++) {dataY[i]-=mean;}
        }
        //------------------------
        int nn=dataY.length;
        double[] x,y;
        x=dataY;
        y=new double[nn];
        double temp;

        // set my imaginary (complex double type part) to zero

        for(int i=0; i<nn; i++) {y[i]=0;}

        int n=nn-1;
        int nm1=n-1;
        int nd2=nn/2;

        // Stage count is log2(nn), rounded by cint; 1024 gives m=10. The radix-2 passes below
        // assume nn is a power of two.
        int m=commonFunctions.cint(Math.log(nn)/matlog2);

        // Bit-reversal reordering. j tracks the bit-reversed partner of i, and the swap happens
        // only when i<j, so each pair moves once. For nn=8 this swaps 1↔4 and 3↔6.
        int j=nd2;
        for(int i=1; i<=nm1; i++) {
            if(i<j) {
                temp=x[j];
                x[j]=x[i];
                x[i]=temp;
                temp=y[j];
                y[j]=y[i];
                y[i]=temp;
            }
            int k=nd2;
            while(true) {
                if(k>j) {break;}
                j=j-k;
                k=k/2;
            }
            j=j+k;
        }

        double u1=0;
        double u2=0;
        double t1=0;
        double t2=0;

        // now FFT algorithm:

        for(int l=1; l<m+1; l++) {
            // Stage l merges blocks of LE=2^l points. The twiddle (u1,u2) starts at 1 and turns by
            // −π/LE1 after each J, which is the forward-transform sign.
            int LE=commonFunctions.cint(Math.pow(2,l));
            int LE1=LE/2;
            u1=1;
            u2=0;
            double c1=Math.cos(Math.PI/LE1);
            double c2=-Math.sin(Math.PI/LE1);
            for(int J=1; J<LE1+1; J++) {
                for(int i=J-1; i<n+1; i+=LE) {
                    int IP=i+LE1;
                    t1=u1*x[IP]-u2*y[IP];
                    t2=u1*y[IP]+u2*x[IP];
                    x[IP]=x[i]-t1;
                    y[IP]=y[i]-t2;
                    x[i]=x[i]+t1;
                    y[i]=y[i]+t2;
                }
                t1=u1*c1-u2*c2;
                u2=u1*c2+u2*c1;
                u1=t1;
            }
        }

        // Only indices 0..nn/2 become |X|². Entries above nn/2 still hold real parts of the
        // transform, so read only the lower half and the midpoint.
        for(int i=0; i<=nn/2; i++) {
            x[i]=x[i]*x[i]+y[i]*y[i];
        }

        return x; // fft power spectrum
    }

    private static int cint(double dou) {
        // fortran "cint" function

        int ans=0;
        // For non-negative input this rounds to nearest with ties to even: 2.5 gives 2, 3.5 gives
        // 4, 2.6 gives 3.
        double res=Math.abs(dou-(int)dou);

        if(res==0.5) {
            if((int)dou%2==0) {
                ans=(int)dou;
            } else {
                ans=(int)dou+1;
            }
        } else if(res>0.5) {
            ans=(int)dou+1;
        } else {
            ans=(int)dou;
        }
        return ans;
    }

    /**
    * return determined PDF of data
    * @param data is double[]
    * @param min double, provide desired minimal boundary of data
    * @param max double, provide desired maximal boundary of data
    * @param partitions int, how many partitions you need?
    * @return double[] with the probability of each partition
    */
    public static double[] makePdf(double[] data,double min,double max,int partitions) {
        return makePdf(data,min,max,partitions,false);
    }

    /**
    * return determined PDF of data
    * @param data is double[]
    * @param min double, provide desired minimal boundary of data
    * @param max double, provide desired maximal boundary of data
    * @param partitions int, how many partitions you need?
    * @param includeOutsiders boolean, if true than take into account only vertices witch exist in range [min ; max].
    * @return double[] with the probability of each partition
    */
    public static double[] makePdf(double[] data,double min,double max,int partitions,boolean includeOutsiders) {
        double[] StoreArray=new double[partitions];
        for(int i=0; i<StoreArray.length; i++) {StoreArray[i]=0;}
        // Dividing by partitions-1 makes max land in the last slot. With min 0, max 10 and 11
        // partitions, step is 1 and the value 10 goes to index 10. partitions must be at least 2.
        double step=(max-min)/(partitions-1);
        int inclCount=0;
        for(int i=0; i<data.length; i++) {
            if(min<=data[i] && data[i]<=max) {
            StoreArray[(int)Math.floor((data[i]-min)/step)]+=1;
            inclCount++;
            }
        }
        // true divides by the in-range count, which gives NaN when nothing is in range. false
        // divides by all of data, counting outsiders.
        if(includeOutsiders) {
            for(int i=0; i<StoreArray.length; i++) {StoreArray[i]=StoreArray[i]/inclCount;}
        } else {
            for(int i=0; i<StoreArray.length; i++) {StoreArray[i]=StoreArray[i]/data.length;}
        }
        return StoreArray;
    }

    /**
     * Function densify
     * computes densities of data, relatively to boundaries by
     * one specified axes (direction can be whether 1 or -1, from left to right,
     * or from right to left). accordingly.
     * @param data double[][], numerical data, provide in columns by X values.
     * @param direction int, can be either 1 or -1
     * @return double[][], densified data, densities in column [i][1]
     */
    public static double[][] densify(double[][] data, int direction) {

        // Walks rows from the first to the last, or the reverse when direction is -1. Rows need at
        // least three columns and data needs at least two rows.
        int i=0,n=data.length-1;
        if(direction==-1) {
            i=n;
            n=0;
        }

        double temp=data[i][0]; // init first element
        // The starting row has no predecessor, so its spacing is taken to its neighbour in the
        // walking direction.
        double firstDensity=data[i][1]/Math.abs(data[i+direction][0]-temp);

        double[][] ans=new double[data.length][data[0].length];
        int kept=0;
        ans[kept][0]=temp;
        ans[kept][1]=firstDensity;
        kept++;

        while(((i<n && direction==1) || (i>n && direction==-1))) {
            i+=direction;
            // Only rows with a positive third column are kept. A skipped row's spacing merges into
            // the next kept row's distance. Example: x 1, 2, 4 with values 5, 6, 8 give densities
            // 5, 6 and 4.
            if(data[i][2]>0) {
                double spacing=Math.abs(temp-data[i][0]);
                temp=data[i][0];
                ans[kept][0]=data[i][0];
                ans[kept][1]=data[i][1]/spacing;
                kept++;
            }
        }
        // Output keeps data.length rows. Rows past the kept count stay all zero, and only columns
        // 0 and 1 are filled.
        double[][] out=new double[data.length][data[0].length];
        System.arraycopy(ans,0,out,0,kept);
        return out;
    }

    /**
    *
    * @param data is double[]
    * @param isLog boolean, if true the partitions are made on the log10 scale
    * @param tauMin double, the most minimal TAU to include in PDF further computations
    * @param tauMax double, the most maximal TAU to include in PDF further computations
    * @param vertexCount how many partitions do you need to construct PDF?
    * @return double[][2], or null if isLog and tauMin is not positive
    */
    public static double[][] pdfModification(double[] data, boolean isLog, double tauMin, double tauMax, int vertexCount) {
        if(!isLog) {
            return pdfModification(data,isLog,tauMin,tauMax,0,1,vertexCount,0);
        } else {
            // The log mode starts tau at 1 because log10(0) is undefined. Entry i then has tau
            // i+1.
            return pdfModification(data,isLog,tauMin,tauMax,1,1,vertexCount,0);
        }
    }

    /**
    *
    * @param data is double[]
    * @param isLog boolean, if true the partitions are made on the log10 scale
    * @param tauMin double, the most minimal TAU to include in PDF further computations
    * @param tauMax double, the most maximal TAU to include in PDF further computations
    * @param vertexCount int, how many partitions do you need to construct PDF?
    * @param shift double, check this out: use equation a^x and b^y (sharing the exponents, setting shift (if other than zero) will destroy that)
    * @return double[][2], or null if isLog and tauMin is not positive
    */
    public static double[][] pdfModification(double[] data, boolean isLog, double tauMin, double tauMax,int vertexCount,double shift) {
        if(!isLog) {
            return pdfModification(data,isLog,tauMin,tauMax,0,1,vertexCount,shift);
        } else {
            return pdfModification(data,isLog,tauMin,tauMax,1,1,vertexCount,shift);
        }
    }

    /**
    *
    * @param data is double[]
    * @param isLog boolean, if true the partitions are made on the log10 scale
    * @param tauMin double, the most minimal TAU to include in PDF further computations
    * @param tauMax double, the most maximal TAU to include in PDF further computations
    * @param tauStart double, provide such indexation so the first tau index in data[] to be counted equals to tauStart
    * @param tauStep double, provide such indexation so the next tau in data[] will forward also with equal step forward
    * @param vertexCount int, how many partitions do you need to construct PDF?
    * @param shift double, check this out: use equation a^x and b^y (sharing the exponents, setting shift (if other than zero) will destroy that)
    * @return double[][2], or null if isLog and tauMin is not positive
    */
    public static double[][] pdfModification(double[] data, boolean isLog, double tauMin, double tauMax, double tauStart, double tauStep, int vertexCount,double shift) {

        // Entry ind has tau tauStart+ind·tauStep. A non-positive tauMin has no log10.
        if(isLog && tauMin<=0) {return null;}
        double[][] store=new double[vertexCount][2];

        int ind=0;
        double temp=tauStart;
        while(temp<tauMin) {
            temp+=tauStep;
            ind++;
        }

        if(isLog) {
            double lo=commonFunctions.LogBase10(tauMin); // upper log10 bound of the current partition
            double tu=commonFunctions.LogBase10(tauMax);
            // Equal widths in log10. Example: tauMin 1, tauMax 100 and 2 vertices give deltaTAU 1
            // and centres 0.5 and 1.5.
            double deltaTAU=(tu-lo)/vertexCount;
            int kept=0;

            for(int vertex=0; vertex<vertexCount; vertex++) {
                double sum=0;
                lo+=deltaTAU;
                while((commonFunctions.LogBase10(temp)<lo) && (ind<data.length)) {
                    temp+=tauStep;
                    sum+=data[ind];

                    ind++;
                }
                // Bins whose sum is not positive are dropped, so the result may hold fewer than
                // vertexCount rows.
                if(sum>0) {
                    store[kept][0]=lo-0.5*deltaTAU;
                    if (kept>0) {
                        // The width is the linear distance to the previous kept centre, so it
                        // spans any dropped bins. The first bin uses its centre minus one
                        // deltaTAU.
                        store[kept][1]=commonFunctions.LogBase10(sum/(Math.pow(10.0,store[kept][0])-Math.pow(10.0,store[kept-1][0])));
                    } else {
                        store[kept][1]=
                                commonFunctions.LogBase10(sum/(Math.pow(10.0,store[kept][0])-Math.pow(10.0,store[kept][0]-deltaTAU)));
                    }
                    kept++;
                }
            }

            if(kept<vertexCount) {
                double[][] trimmed=new double[kept][2];
                for(int i=0; i<trimmed.length; i++) {
                    trimmed[i][0]=store[i][0];
                    trimmed[i][1]=store[i][1];
                }
                store=trimmed;
            }

        } else {
            double up=tauMin;
            // Every bin is kept here. Example: tauMin 0, tauMax 10 and 5 vertices give centres 1,
            // 3, 5, 7, 9 and sum/2 as density.
            double deltaTAU=(tauMax-tauMin)/vertexCount;

            for(int vertex=0; vertex<vertexCount; vertex++) {
                double sum=0;
                up+=deltaTAU;
                while((temp<up) && (ind<data.length)) {
                    temp+=tauStep;
                    sum+=data[ind];
                    ind++;
                }
                store[vertex][0]=up-0.5*deltaTAU;
                store[vertex][1]=sum/deltaTAU;
            }
        }

        for(int i=0; i<store.length; i++) {
            // In log mode shift is an offset in log10 units.
            store[i][0]+=shift;
        }

        return store;
    }

    public static double[][] make2D(double[] data, double start, double deltaStart) {
        double[][] ans=new double[data.length][2];
        for(int i=0; i<data.length; i++) {
            ans[i][0]=start+i*deltaStart;
            ans[i][1]=data[i];
        }
        return ans;
    }

    public static double[][] specModification(double[] input, double fd, int vertexCount, boolean isSmooth) {
        // Log10 of 2·fd/N, added to every output y.
        double xFraq=commonFunctions.LogBase10(2*fd/input.length);
        double logNorm=commonFunctions.LogBase10(input.length)+commonFunctions.LogBase10(fd);
        double min=0;
        double max=commonFunctions.LogBase10(input.length/2d);
        double res=(max-min)/vertexCount;
        int i=1;
        int count=0;
        double[][] temp=new double[vertexCount+1][2];
        int j=0;
        double nu=0;
        double after=0;
        // Bins evenly spaced in log10 of the spectrum index, up to log10(N/2). Index 0 is skipped
        // because i starts at 1.
        for(double lim=min+res; lim<=max; lim+=res) {
            // log10(i)<lim≤log10(N/2) keeps i below N/2.
            while(commonFunctions.LogBase10(i)<lim) {nu+=input[i++];count++;}

            if(nu>0) {
	            // x is log10 of 10^lim/(N·fd). The first point uses half its upper edge, and later
	            // points use the midpoint of consecutive upper edges. Empty bins are skipped.
	            if(j==0)
	            {
	                after=Math.pow(10,lim-logNorm);
	                temp[j][0]=commonFunctions.LogBase10(after/2);
	                temp[j][1]=commonFunctions.LogBase10(nu/count);
	            }
	            else
	            {
	                double next=Math.pow(10,lim-logNorm);
	                temp[j][0]=commonFunctions.LogBase10((next+after)/2);
	                temp[j][1]=commonFunctions.LogBase10(nu/count);
	                after=next;
	            }
	            temp[j++][1]+=xFraq;
            }
            count=0;
            nu=0;
        }
        double[][] trimmed = new double[j][2];
        for (int t=0; t<j; t++)
        {
            trimmed[t][0]=temp[t][0];
            trimmed[t][1]=temp[t][1];
        }

       if (isSmooth){
           for(int io=0; io<j; io++) {
               if (io>0 && io<j-1) {
                   // Three-point average with the ends left unchanged. The left neighbour has
                   // already been replaced when it is read.
                   trimmed[io][1]=(trimmed[io-1][1]+trimmed[io][1]+trimmed[io+1][1])/3d;
               }
           }
       }
       return trimmed;
    }


}
