/*
 * A titled style group whose InputParameters become the migrated style's measurement names.
 */
package com.brirato.tailorpro2015.v2;

class SubCategory
{
	String Title;
	String[] InputParameters;
}
