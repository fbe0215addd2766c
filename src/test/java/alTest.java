/*
 * Tests the applet al through its Swing components. setUp creates and initialises it on the event
 * thread, then scans the content pane for the text fields, the plots, the button, the progress bar
 * and the fit label. Each test types into fields and clicks the button on the event thread. The
 * button is disabled while a run goes on after the click returns, so tests poll until it is
 * enabled again. Plots are compared by painting each one into an image and reading its pixels.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.image.BufferedImage;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Test;

/**
 * Drives the applet as its host does: init(), then the fields and the button "Pradėti". Needs a
 * display (Xvfb).
 */
public class alTest
	{
	// The text fields in the order al adds them to its content pane.
	private static final int eta=0,lambda=1,deltaT=2,kappa=3,xMin=4,xMax=5,h=6;
	/**
	 * Filled once per test, because JUnit builds a new instance for each test method.
	 */
	private al applet;
	private List<JTextField> fields=new ArrayList<JTextField>();
	private List<plotComponent> plots=new ArrayList<plotComponent>();
	private JButton button;
	private JLabel fitLabel;
	private JProgressBar bar;

	@Before
	public void setUp() throws Exception
		{
		SwingUtilities.invokeAndWait(() ->
			{
			applet=new al();
			applet.init();
			});
		// The field indices eta to h depend on this scan keeping the content pane's order.
		for (Component c : applet.getContentPane().getComponents())
			{
			if (c instanceof JTextField) fields.add((JTextField)c);
			if (c instanceof plotComponent) plots.add((plotComponent)c);
			if (c instanceof JButton) button=(JButton)c;
			if (c instanceof JProgressBar) bar=(JProgressBar)c;
			// The fit label is told apart from any other JLabel by a fragment of its text.
			if (c instanceof JLabel && ((JLabel)c).getText().contains("Aproksimacijų")) fitLabel=(JLabel)c;
			}
		}

	@Test
	public void initShowsPlotsDefaultsAndIdleControls()
		{
		assertEquals(4,plots.size());
		String[] texts=new String[fields.size()];
		for (int i=0;i<texts.length;i++) texts[i]=fields.get(i).getText();
		assertArrayEquals(new String[]{"2.5","3.0","0.001","0.1","0.001","100.0","2.0"},texts);
		// Tags are stripped so that only the visible text is compared: one number, then three
		// numbers separated by commas.
		assertEquals("Aproksimacijų laipsniai: 2 -1.5, -1.4, -1.4.",fitLabel.getText().replaceAll("<[^>]*>",""));
		assertEquals(100,bar.getValue());
		assertEquals("Pradėti",button.getText());
		assertTrue(button.isEnabled());
		}

	@Test
	public void runRedrawsThePlotsAndFitsFourExponents() throws Exception
		{
		// Pixels from the initial run, to prove later that each plot changed.
		List<int[]> before=pictures();
		fields.get(kappa).setText("0.2");
		fields.get(h).setText("3.0");
		press();
		// The button is already disabled when the click handler returns, so the run goes on after
		// the handler.
		assertFalse(button.isEnabled());
		awaitEnabled();
		Matcher m=Pattern.compile("Aproksimacijų laipsniai: (\\S+) (\\S+), (\\S+), (\\S+)\\.").matcher(fitLabel.getText().replaceAll("<[^>]*>",""));
		assertTrue(fitLabel.getText(),m.matches());
		// Each group must parse as a number, so a fit shown as "?" fails the test.
		for (int i=1;i<=4;i++) Double.parseDouble(m.group(i));
		assertEquals(100,bar.getValue());
		List<int[]> after=pictures();
		// Comparing whole pixel arrays catches any redraw, not just a change of axes.
		for (int i=0;i<plots.size();i++) assertFalse("plot "+i+" not redrawn",java.util.Arrays.equals(before.get(i),after.get(i)));
		}

	@Test
	public void runWithFewTDensityPointsEnds() throws Exception
		{
		// Only checks that the run ends within the deadline of awaitEnabled.
		fields.get(h).setText("50");
		press();
		awaitEnabled();
		}

	@Test
	public void harmlessMistakesAreReplacedAndBadTextStartsNoRun() throws Exception
		{
		fields.get(lambda).setText("-1");
		fields.get(deltaT).setText("0");
		fields.get(kappa).setText("5");
		fields.get(xMin).setText("0");
		fields.get(xMax).setText("abc");
		try
			{
			// invokeAndWait wraps whatever the click handler throws, so the parse error arrives as
			// the cause of an InvocationTargetException.
			press();
			fail("non-numeric x[max] was accepted");
			}
		catch (InvocationTargetException e)
			{
			assertTrue(e.getCause() instanceof NumberFormatException);
			}
		// The other fields are rewritten even though the run never starts, and the button and bar
		// stay idle.
		assertEquals("0.0",fields.get(lambda).getText());
		assertEquals("0.001",fields.get(deltaT).getText());
		assertEquals("0.5",fields.get(kappa).getText());
		assertEquals("1.0E-7",fields.get(xMin).getText());
		assertTrue(button.isEnabled());
		assertEquals(100,bar.getValue());

		// Reversed limits make x[max]=10·x[min]; h is then raised to 1.1·x[min].
		fields.get(xMin).setText("5");
		fields.get(xMax).setText("2");
		fields.get(h).setText("1");
		press();
		// These checks run before awaitEnabled, so the values are rewritten inside the click
		// handler. With x[min]=5, x[max] becomes 50 and h becomes 5.5.
		assertEquals("50.0",fields.get(xMax).getText());
		assertEquals(5.5,Double.parseDouble(fields.get(h).getText()),1e-12);
		awaitEnabled();
		}

	private void press() throws Exception
		{
		// Running doClick through invokeAndWait makes the handler finish before press returns.
		SwingUtilities.invokeAndWait(() -> button.doClick());
		}

	private void awaitEnabled() throws InterruptedException
		{
		// Polls every 50 ms and fails after 30 s, so a run that hangs cannot block the suite.
		long deadline=System.currentTimeMillis()+30000;
		while (!button.isEnabled())
			{
			if (System.currentTimeMillis()>deadline) fail("the run did not end");
			Thread.sleep(50);
			}
		}

	private List<int[]> pictures() throws Exception
		{
		List<int[]> result=new ArrayList<int[]>();
		for (plotComponent p : plots)
			{
			// The image matches the component's size, so getRGB returns one row-major int per
			// pixel.
			BufferedImage image=new BufferedImage(p.getWidth(),p.getHeight(),BufferedImage.TYPE_INT_RGB);
			SwingUtilities.invokeAndWait(() -> p.paint(image.getGraphics()));
			result.add(image.getRGB(0,0,image.getWidth(),image.getHeight(),null,0,image.getWidth()));
			}
		return result;
		}
	}
