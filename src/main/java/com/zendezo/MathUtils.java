/*
 * Static helpers for rounding a double and summing stored totals.
 */
package com.zendezo;

import com.peldanor.database.UsageRepository;

import java.util.List;

public class MathUtils 
{
	public static double roundTo(double value, int places)
	{
	    if (places < 0)
	    {
	    	throw new IllegalArgumentException();
	    }

	    // For roundTo(2.345, 2): factor 100, 234.5 rounds half up to 235, giving 2.35.
	    long factor = (long) Math.pow(10, places);
	    value = value * factor;
	    long tmp = Math.round(value);
	    return (double) tmp / factor;
	}
	//calculates total sum of the stored values
	public static double sumSamples(UsageRepository repository)
	{

		List<Double> totals = repository.getTotalDataValues();

		// An empty list leaves total at 0.0.
		double total = 0.0;

		for(int i=0;i<totals.size();i++){
		total += totals.get(i);
		}

		return total;	           
}       
	
}
