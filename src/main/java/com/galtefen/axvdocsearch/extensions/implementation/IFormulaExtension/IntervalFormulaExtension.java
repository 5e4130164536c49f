/*
 * Turns formulas prefixed by interval into two bounds joined by a pipe. evaluateFormula first
 * checks the prefix with isFormulaHandled, then picks a branch from how the rest begins: todays
 * formats the current time twice, computeDates shifts the current time by two amount,field pairs
 * through getIntervalCalendar, and numbers copies two raw arguments. Dates are written as
 * yyyyMMddHHmmss in the default time zone.
 */
package com.galtefen.axvdocsearch.extensions.implementation.IFormulaExtension;

import com.galtefen.axvdocsearch.extensions.base.implementation.BaseFormulaExtension;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * This implementation of IFormulaExtension is used to handle custom tags with formula like this : </br>
 * <br/>
 * <code>
 * The operator handled here is : <br/>
 * ${interval.todays} : to get now as both bounds of the interval. +ex => now|now<br/>
 * ${interval.computeDates((1,DAY),(-1,DAY))} : to get calculated dates. +ex => now plus one day and now less one day as date <br/>
 * ${interval.numbers(x,y)} : to get a calculated numbers. +ex => x|y<br/>
 * <code>
 * 
 */
public class IntervalFormulaExtension extends BaseFormulaExtension {

	@Override
	public Object evaluateFormula(String formula) throws IllegalArgumentException {
		if (isFormulaHandled(formula)) {
			String [] formulaSplited = formula.split("\\.", 2);
			if (formulaSplited[1].startsWith("todays")) {
				// Each bound formats its own new Date, so the two can differ by a second if the
				// clock ticks between them.
				return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) +"|"+new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
			}else if (formulaSplited[1].startsWith("computeDates")) {
				try{
					// For computeDates((1,DAY),(-1,DAY)) dropping the keyword and splitting on ),(
					// gives ((1,DAY and -1,DAY)), and the next two lines strip the parentheses to
					// 1,DAY and -1,DAY.
					String [] intervalSplit = formulaSplited[1].replaceFirst("computeDates", "").split("\\)\\,\\(");

					String startStr= intervalSplit[0].replaceAll("\\(", "");
					String endStr= intervalSplit[1].replaceAll("\\)", "");
					Calendar start=getIntervalCalendar(startStr);
					Calendar end=getIntervalCalendar(endStr);

					return new SimpleDateFormat("yyyyMMddHHmmss").format(start.getTime())+"|"+new SimpleDateFormat("yyyyMMddHHmmss").format(end.getTime());

				} catch (IndexOutOfBoundsException e) {
					throw new IllegalArgumentException("Error on " + DatesFormulaExtension.class.getName()+"can't computeDate malformed formula ${date.computeDate(x,y)}! for "+ formula);
				}
			}else if (formulaSplited[1].startsWith("numbers")){
				String [] intervalSplit = formulaSplited[1].split(",");
				String startStr= intervalSplit[0].substring(intervalSplit[0].indexOf('(')+1);
				// numbers(5,10) yields 5|10; the values are not parsed, and a missing comma or
				// closing parenthesis raises an index exception that this branch does not convert.
				String endStr= intervalSplit[1].substring(0,intervalSplit[1].indexOf(')'));
				return startStr+"|"+endStr;
			}else {
				throw new IllegalArgumentException("Error on " + IntervalFormulaExtension.class.getName()+"can't evaluate : "+formula);
			}
		}else {
			throw new IllegalArgumentException("Error on " + IntervalFormulaExtension.class.getName()+"can't evaluate : "+formula);
		}		
	}

	/**
	 * Parses one pair such as -1,DAY into the current time shifted by that amount; spaces are
	 * removed from the amount only, so a field like " DAY" is rejected along with anything but
	 * YEAR, MONTH or DAY.
	 */
	private Calendar getIntervalCalendar(String s) {
		String[] functionSplit = s.split(",");		
		String xString = functionSplit[0];
		Integer x = 0;
		try{
			x=Integer.parseInt(xString.replaceAll(" ", ""));
		}catch (NumberFormatException e) {						
			throw new IllegalArgumentException("Error on " + DatesFormulaExtension.class.getName()+"can't computeDate the first parameter must be an Integer! for "+ xString);
		}		
		String fieldString = functionSplit[1];
		Integer field = null;
		switch (fieldString) {
		case "YEAR":
			field=Calendar.YEAR;
			break;
		case "MONTH":
			field=Calendar.MONTH;
			break;
		case "DAY":
			field=Calendar.DAY_OF_MONTH;
			break;
		default:
			throw new IllegalArgumentException("Error on " + DatesFormulaExtension.class.getName()+"can't computeDate the second parameter "+fieldString+" is not supported!");					
		}
		Calendar calendar = new GregorianCalendar();
		// Calendar.add carries into larger fields, so -1 DAY on the first of March gives the last
		// day of February.
		calendar.add(field, x);
		return calendar;
	}

	@Override
	public boolean isFormulaHandled(String formula) {
		if (formula != null && formula.length()>0) {
			String [] formulaSplited = formula.split("\\.", 2);
			if (formulaSplited.length > 1 && "interval".equals(formulaSplited[0])) return true;
		}

		return false;
	}
}
