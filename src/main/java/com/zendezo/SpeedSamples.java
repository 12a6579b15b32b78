/*
 * Plain holder of thirty-six boxed Double values, each with a getter and a setter and no other
 * logic. Every field starts at 0.0, so a getter returns 0.0 until its setter is called. Setters
 * store whatever they are given, null included, with no range or NaN check. The fields have no
 * ordering or relation in this class beyond their names.
 */
package com.zendezo;

public class SpeedSamples 
{

	/**
	 * Starts at 0.0 rather than null, so unboxing a getter result before any set does not throw.
	 */
	private Double sampleOne=0.0;
	/**
	 * Every field on these lines has the same 0.0 start as sampleOne. Each declaration line after
	 * the first holds five fields.
	 */
	private Double sampleTwo=0.0,sampleThree=0.0,sampleFour=0.0,sampleFive=0.0,sampleSix=0.0;
	private Double sampleSeven=0.0,sampleEight=0.0,sampleNine=0.0,sampleTen=0.0,sampleEleven=0.0;
	private Double sampleTwelve=0.0, sampleThirteen=0.0,sampleFourteen=0.0, sampleFifteen=0.0, sampleSixteen=0.0;
	private Double sampleSeventeen=0.0, sampleEighteen=0.0,sampleNineteen=0.0,sampleTwenty=0.0,sampleTwentyOne=0.0;
	private Double sampleTwentyTwo=0.0,sampleTwentyThree=0.0,sampleTwentyFour=0.0,sampleTwentyFive=0.0,sampleTwentySix=0.0;
	private Double sampleTwentySeven=0.0,sampleTwentyEight=0.0,sampleTwentyNine=0.0,sampleThirty=0.0,sampleThirtyOne=0.0;
	private Double sampleThirtyTwo=0.0, sampleThirtyThree=0.0, sampleThirtyFour=0.0,sampleThirtyFive=0.0, sampleThirtySix=0.0;

	
	/**
	 * Returns the stored Double object itself. Comparing two results with == compares references,
	 * so use equals or doubleValue to compare values.
	 */
	public Double getSampleOne() 
	{
		return sampleOne;
	}
	/**
	 * Stores the reference without checks. Passing null makes getSampleOne return null, and a
	 * caller that unboxes it into a double gets a NullPointerException.
	 */
	public void setSampleOne(Double sampleOne) 
	{
		this.sampleOne = sampleOne;
	}
	public Double getSampleTwo()
	{
		return sampleTwo;
	}
	/**
	 * Replaces the previous value outright; nothing accumulates across calls.
	 */
	public void setSampleTwo(Double sampleTwo)
	{
		this.sampleTwo = sampleTwo;
	}
	public Double getSampleThree() 
	{
		return sampleThree;
	}
	public void setSampleThree(Double sampleThree) 
	{
		this.sampleThree = sampleThree;
	}
	public Double getSampleFour() 
	{
		return sampleFour;
	}
	public void setSampleFour(Double sampleFour) 
	{
		this.sampleFour = sampleFour;
	}
	public Double getSampleFive() 
	{
		return sampleFive;
	}
	public void setSampleFive(Double sampleFive) 
	{
		this.sampleFive = sampleFive;
	}
	public Double getSampleSix() 
	{
		return sampleSix;
	}
	public void setSampleSix(Double sampleSix)
	{
		this.sampleSix = sampleSix;
	}
	public Double getSampleSeven() 
	{
		return sampleSeven;
	}
	public void setSampleSeven(Double sampleSeven)
	{
		this.sampleSeven = sampleSeven;
	}
	public Double getSampleEight() 
	{
		return sampleEight;
	}
	public void setSampleEight(Double sampleEight) 
	{
		this.sampleEight = sampleEight;
	}
	public Double getSampleNine() 
	{
		return sampleNine;
	}
	public void setSampleNine(Double sampleNine)
	{
		this.sampleNine = sampleNine;
	}
	public Double getSampleTen() 
	{
		return sampleTen;
	}
	/**
	 * Takes a Double, so a primitive double argument is autoboxed at the call site.
	 */
	public void setSampleTen(Double sampleTen)
	{
		this.sampleTen = sampleTen;
	}
	public Double getSampleEleven() 
	{
		return sampleEleven;
	}
	public void setSampleEleven(Double sampleEleven) 
	{
		this.sampleEleven = sampleEleven;
	}
	public Double getSampleTwelve()
	{
		return sampleTwelve;
	}
	public void setSampleTwelve(Double sampleTwelve)
	{
		this.sampleTwelve = sampleTwelve;
	}
	public Double getSampleThirteen() 
	{
		return sampleThirteen;
	}
	public void setSampleThirteen(Double sampleThirteen) 
	{
		this.sampleThirteen = sampleThirteen;
	}
	public Double getSampleFourteen() 
	{		
		return sampleFourteen;
	}
	public void setSampleFourteen(Double sampleFourteen) 
	{	
		this.sampleFourteen = sampleFourteen;
	}
	public Double getSampleFifteen()
	{
		return sampleFifteen;
	}
	public void setSampleFifteen(Double sampleFifteen) 
	{
		this.sampleFifteen = sampleFifteen;
	}
	public Double getSampleSixteen() 
	{	
		return sampleSixteen;
	}
	public void setSampleSixteen(Double sampleSixteen)
	{
		this.sampleSixteen = sampleSixteen;
	}
	public Double getSampleSeventeen()
	{
		return sampleSeventeen;
	}
	public void setSampleSeventeen(Double sampleSeventeen) 
	{	
		this.sampleSeventeen = sampleSeventeen;
	}
	public Double getSampleEighteen() 
	{	
		return sampleEighteen;
	}
	public void setSampleEighteen(Double sampleEighteen)
	{
		this.sampleEighteen = sampleEighteen;
	}
	public Double getSampleNineteen() 
	{
		return sampleNineteen;
	}
	public void setSampleNineteen(Double sampleNineteen) 
	{
		this.sampleNineteen = sampleNineteen;	
	}
	public Double getSampleTwenty()
	{	
		return sampleTwenty;		
	}
	public void setSampleTwenty(Double sampleTwenty) 
	{
		this.sampleTwenty = sampleTwenty;
	}
	/**
	 * No copy is made, but Double is immutable, so a caller holding the returned reference cannot
	 * change the stored value.
	 */
	public Double getSampleTwentyOne() 
	{
		return sampleTwentyOne;
	}
	
	/**
	 * No synchronization: a value set on one thread is not guaranteed to be visible to another
	 * thread without outside coordination.
	 */
	public void setSampleTwentyOne(Double sampleTwentyOne)
	{
		this.sampleTwentyOne = sampleTwentyOne;
	}
	public Double getSampleTwentyTwo()
	{
		return sampleTwentyTwo;
	}
	public void setSampleTwentyTwo(Double sampleTwentyTwo)
	{
		this.sampleTwentyTwo = sampleTwentyTwo;
	}
	public Double getSampleTwentyThree() 
	{
		return sampleTwentyThree;
	}

	public void setSampleTwentyThree(Double sampleTwentyThree) 
	{
		this.sampleTwentyThree = sampleTwentyThree;
	}
	public Double getSampleTwentyFour()
	{
		return sampleTwentyFour;
	}	
	public void setSampleTwentyFour(Double sampleTwentyFour) 
	{
		this.sampleTwentyFour = sampleTwentyFour;
	}
	public Double getSampleTwentyFive() 
	{
		return sampleTwentyFive;
	}
	public void setSampleTwentyFive(Double sampleTwentyFive) 
	{	
		this.sampleTwentyFive = sampleTwentyFive;
	}
	public Double getSampleTwentySix()
	{
		return sampleTwentySix;
	}	
	public void setSampleTwentySix(Double sampleTwentySix) 
	{
		this.sampleTwentySix = sampleTwentySix;
	}
	public Double getSampleTwentySeven()
	{
		return sampleTwentySeven;
	}	
	public void setSampleTwentySeven(Double sampleTwentySeven)
	{
		this.sampleTwentySeven = sampleTwentySeven;
	}	
	public Double getSampleTwentyEight() 
	{	
		return sampleTwentyEight;
	}
	public void setSampleTwentyEight(Double sampleTwentyEight)
	{
		this.sampleTwentyEight = sampleTwentyEight;
	}
	public Double getSampleTwentyNine() 
	{
		return sampleTwentyNine;
	}	
	public void setSampleTwentyNine(Double sampleTwentyNine) 
	{
		this.sampleTwentyNine = sampleTwentyNine;
	}
	/**
	 * NaN and infinities are stored and returned unchanged, since no setter here inspects the
	 * value.
	 */
	public Double getSampleThirty()
	{
		return sampleThirty;
	}
	public void setSampleThirty(Double sampleThirty) 
	{
		this.sampleThirty = sampleThirty;
	}
	/**
	 * @return the sampleThirtyOne
	 */
	public Double getSampleThirtyOne()
	{
		return sampleThirtyOne;
	}
	/**
	 * @param sampleThirtyOne the sampleThirtyOne to set
	 */
	public void setSampleThirtyOne(Double sampleThirtyOne) 
	{
		this.sampleThirtyOne = sampleThirtyOne;
	}
	/**
	 * @return the sampleThirtyTwo
	 */
	public Double getSampleThirtyTwo() 
	{
		return sampleThirtyTwo;
	}
	/**
	 * @param sampleThirtyTwo the sampleThirtyTwo to set
	 */
	public void setSampleThirtyTwo(Double sampleThirtyTwo) 
	{
		this.sampleThirtyTwo = sampleThirtyTwo;
	}
	/**
	 * @return the sampleThirtyThree
	 */
	public Double getSampleThirtyThree() {
		return sampleThirtyThree;
	}
	/**
	 * @param sampleThirtyThree the sampleThirtyThree to set
	 */
	public void setSampleThirtyThree(Double sampleThirtyThree) {
		this.sampleThirtyThree = sampleThirtyThree;
	}
	/**
	 * @return the sampleThirtyFour
	 */
	public Double getSampleThirtyFour() {
		return sampleThirtyFour;
	}
	/**
	 * @param sampleThirtyFour the sampleThirtyFour to set
	 */
	public void setSampleThirtyFour(Double sampleThirtyFour) {
		this.sampleThirtyFour = sampleThirtyFour;
	}
	/**
	 * @return the sampleThirtyFive
	 */
	public Double getSampleThirtyFive() {
		return sampleThirtyFive;
	}
	/**
	 * @param sampleThirtyFive the sampleThirtyFive to set
	 */
	public void setSampleThirtyFive(Double sampleThirtyFive) {
		this.sampleThirtyFive = sampleThirtyFive;
	}
	/**
	 * @return the sampleThirtySix
	 */
	public Double getSampleThirtySix() {
		// Like every getter here, this is a direct field read with no computation and no default
		// beyond the initial 0.0.
		return sampleThirtySix;
	}
	/**
	 * @param sampleThirtySix the sampleThirtySix to set
	 */
	public void setSampleThirtySix(Double sampleThirtySix) {
		// Last of the thirty-six setters. Like the rest, it overwrites the field and returns
		// nothing.
		this.sampleThirtySix = sampleThirtySix;
	}
		
}
