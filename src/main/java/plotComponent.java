import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;

/**
 * A framed x-y plot. Drawing goes into an off-screen picture, and renderPlot shows it on screen.
 */
public class plotComponent extends JComponent
	{
	/**
	 * Drawing is raster only; the field is kept for callers that switch SVG output off.
	 */
	public boolean useSvg=false;
	public Color backgroundColor=Color.white;
	// Margins around the framed area: tick numbers on the left and below, the label on top.
	private static final int left=32,right=12,top=16,bottom=16,ticks=5;
	private BufferedImage picture,shown;
	private double xMin=-1.0,xMax=1.0,yMin=-1.0,yMax=1.0;
	private boolean gridlines=false;
	private String plotLabel="";

	public plotComponent()
		{
		}
	public void ini(int width,int height)
		{
		picture=new BufferedImage(width,height,BufferedImage.TYPE_INT_RGB);
		}
	public void setLimits(double xMin,double xMax,double yMin,double yMax)
		{
		this.xMin=xMin;
		this.xMax=xMax;
		this.yMin=yMin;
		this.yMax=yMax;
		}
	public void useGridlines(boolean gridlines)
		{
		this.gridlines=gridlines;
		}
	public void setPlotLabel(String plotLabel)
		{
		this.plotLabel=plotLabel;
		}
	public void clearPlot()
		{
		Graphics2D g=picture.createGraphics();
		g.setColor(backgroundColor);
		g.fillRect(0,0,picture.getWidth(),picture.getHeight());
		g.dispose();
		}
	public void drawAxis()
		{
		Graphics2D g=picture.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g.setFont(g.getFont().deriveFont(9f));
		int x0=left,x1=picture.getWidth()-right,y0=top,y1=picture.getHeight()-bottom;
		for (int i=0;i<ticks;i++)
			{
			// Ticks are evenly spaced over the limits, both ends included.
			double xValue=xMin+i*(xMax-xMin)/(ticks-1),yValue=yMin+i*(yMax-yMin)/(ticks-1);
			int px=toX(xValue),py=toY(yValue);
			if (gridlines)
				{
				g.setColor(Color.lightGray);
				g.drawLine(px,y0,px,y1);
				g.drawLine(x0,py,x1,py);
				}
			g.setColor(Color.black);
			g.drawLine(px,y1,px,y1+3);
			g.drawLine(x0-3,py,x0,py);
			String xText=""+Math.round(xValue*100.0)/100.0,yText=""+Math.round(yValue*100.0)/100.0;
			g.drawString(xText,px-g.getFontMetrics().stringWidth(xText)/2,y1+13);
			g.drawString(yText,x0-4-g.getFontMetrics().stringWidth(yText),py+3);
			}
		g.drawRect(x0,y0,x1-x0,y1-y0);
		g.setFont(g.getFont().deriveFont(11f));
		g.drawString(plotLabel,(x0+x1-g.getFontMetrics().stringWidth(plotLabel))/2,top-4);
		g.dispose();
		}
	public void plotArray(double[][] xy,Color c,boolean join)
		{
		plot(xy,c,join,1);
		}
	public void plotArrayPoints(double[][] xy,Color c,boolean join)
		{
		plot(xy,c,join,2);
		}
	/**
	 * Marks each row xy[i][0], xy[i][1] with a square of the given size, and joins consecutive
	 * rows by a line when join is true. Nothing is drawn outside the frame.
	 */
	private void plot(double[][] xy,Color c,boolean join,int mark)
		{
		Graphics2D g=picture.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
		g.clipRect(left,top,picture.getWidth()-left-right,picture.getHeight()-top-bottom);
		g.setColor(c);
		for (int i=0;i<xy.length;i++)
			{
			int px=toX(xy[i][0]),py=toY(xy[i][1]);
			if (join && i>0) g.drawLine(toX(xy[i-1][0]),toY(xy[i-1][1]),px,py);
			g.fillRect(px-mark/2,py-mark/2,mark,mark);
			}
		g.dispose();
		}
	private int toX(double x)
		{
		return (int)Math.round(left+(x-xMin)/(xMax-xMin)*(picture.getWidth()-left-right));
		}
	private int toY(double y)
		{
		return (int)Math.round(picture.getHeight()-bottom-(y-yMin)/(yMax-yMin)*(picture.getHeight()-top-bottom));
		}
	/**
	 * Shows a copy of what was drawn, so that drawing the next picture does not disturb the screen.
	 */
	public void renderPlot()
		{
		BufferedImage copy=new BufferedImage(picture.getWidth(),picture.getHeight(),BufferedImage.TYPE_INT_RGB);
		copy.createGraphics().drawImage(picture,0,0,null);
		shown=copy;
		repaint();
		}
	protected void paintComponent(Graphics g)
		{
		if (shown!=null) g.drawImage(shown,0,0,null);
		}
	}
