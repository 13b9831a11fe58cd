/*
 * One payment amount and its date; Migrator sums AmountPaid for each cloth.
 */
package com.brirato.tailorpro2015.v2;

import org.joda.time.DateTime;

class Payment
{
	double AmountPaid;
	DateTime PaymentDate;
}
