import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class sdeTest
	{
	@Test
	public void stepIsClampedOnlyWhenForced()
		{
		// With eta 0 the diffusion is 1 and one step covers the duration from x=50, so the
		// unforced value stays near 50.
		sde forced=new sde(0,3,0.1,1,2,true,50);
		assertEquals(2,forced.step(0.01),0);
		sde free=new sde(0,3,0.1,1,2,false,50);
		assertEquals(50,free.step(0.01),1);
		sde low=new sde(0,3,0.1,1,2,true,-50);
		assertEquals(1,low.step(0.01),0);
		}
	}
