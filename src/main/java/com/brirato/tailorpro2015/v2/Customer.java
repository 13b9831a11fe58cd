/*
 * Loads and saves one customer as a small XML file in the app's private "customers" folder, where
 * the file name is the customer ID printed with Double.toString. createCustomer picks an unused
 * random ID and creates an empty file for it. Save then writes the XML into that existing file,
 * and the loading constructor parses it back field by field. Cloth IDs are stored as one text
 * value joined with "||". clearEmptyCustomers deletes customer files that yield no name, together
 * with the cloth files they list.
 */
package com.brirato.tailorpro2015.v2;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;
import java.util.StringTokenizer;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

class Customer
{
	public String CustomerName;
	public Enums.Sex Sex;
	public String Address;
	public String PhoneNumber;

	/**
	 * Held as a Bitmap in memory and stored in the XML as Base64 PNG text through Enums.
	 */
	public Bitmap Passport;

	private String otherInfo;

	/**
	 * IDs of this customer's clothes; only the loading constructor fills it, from the ClothIDs
	 * element, and Save writes it back.
	 */
	private final ArrayList<Double> ClothIDs;
	/**
	 * Values from createCustomer lie in [0,1); a value of -1 or lower makes both the loading
	 * constructor and Save skip all file access.
	 */
	private double CustomerID;
	
	/**
	 * Starts an unsaved customer with ID 0.0; call createCustomer before Save, because Save only
	 * writes into a file that already exists.
	 */
	public Customer()
	{
		ClothIDs=new ArrayList<>();
		otherInfo=""; // private with no setter; Save cannot write null text
	}

	/**
	 * Loads every file whose name parses as a double and treats a customer whose load yields no
	 * CustomerName, such as a file made by createCustomer and never saved, as empty.
	 */
	public static void clearEmptyCustomers(Context context)
	{
		ArrayList<Double> customerIDs=new ArrayList<>();

		File customerFolder=context.getDir("customers",Context.MODE_PRIVATE); //Creating an internal dir;
		File[] files = customerFolder.listFiles();
		for (File file : files)
		{
			try
			{
				// Names that are not numbers throw here and are simply left out.
				customerIDs.add(Double.parseDouble(file.getName()));
			}
			catch(Exception ex)
			{
				// file name cannot be parsed to double
			}
		}

		for(double customerID:customerIDs)
		{
			Customer c=new Customer(customerID,context);

			if(c.CustomerName == null)
			{
				//the customer with customerID is an empty customer. Remove it with all associated clothes

				for(Double clothID:c.ClothIDs)
				{
					try
					{
						File cloth=null;
						// The clothes folder is listed again for each cloth ID and matched by the
						// same case-insensitive Double.toString name rule used for customers.
						files = context.getDir("clothes",Context.MODE_PRIVATE).listFiles();
						for(File ff:files)
						{
							if(ff.getName().equalsIgnoreCase(Double.toString(clothID)))
							{
								cloth=ff;
								break;
							}
						}
						if(cloth != null) cloth.delete();
					}
					catch(Exception ex)
					{
						// failed to delete the cloth
					}
				}
				
				try
				{
					File customer=null;
					// The customer file is deleted only after its clothes, since its ClothIDs were
					// already read into c.
					files = customerFolder.listFiles();
					for(File ff:files)
					{
						if(ff.getName().equalsIgnoreCase(Double.toString(customerID)))
						{
							customer=ff;
							break;
						}
					}
					if(customer != null) customer.delete();
				}
				catch(Exception ex)
				{
					// failed to delete the customer
				}
			}
		}
	}
	
	/**
	 * Draws random doubles until one has no matching file, then creates that empty file; it
	 * returns false only when file creation throws IOException.
	 */
	public Boolean createCustomer(Context context)
	{
		do
		{
			final Random random=new Random();
			// Example: a draw of 0.4375 names the file "0.4375".
			CustomerID=random.nextDouble();
		}while (customerExists(CustomerID, context));

		final File customerFolder=context.getDir("customers",Context.MODE_PRIVATE); //Creating an internal dir;
		final File customerFile=new File(customerFolder,Double.toString(CustomerID)); //Getting a file within the dir.

		try
		{
			customerFile.createNewFile();
			return true;
		}
		catch(IOException ex)
		{
			return false;
		}
	}

	private Boolean customerExists(Double customerID,Context context)
	{
		final File customerFolder=context.getDir("customers",Context.MODE_PRIVATE); //Creating an internal dir;
		File[] files = customerFolder.listFiles();
		for(File file:files)
		{
			if(file.getName().equalsIgnoreCase(Double.toString(customerID)))
				return true;
		}
		
		return false;
	}

	/**
	 * Finds the file whose name equals Double.toString(customerID), ignoring case; when none
	 * exists or the ID is -1 or lower, all fields stay null and ClothIDs stays empty.
	 */
	public Customer(double customerID, Context context)
	{
		CustomerID=customerID;
		ClothIDs=new ArrayList<>();
		
		if(CustomerID > -1)
		{
			final File customerFolder=context.getDir("customers",Context.MODE_PRIVATE); //Creating an internal dir;
			
			File customer=null;
			File[] files = customerFolder.listFiles();
			for(File file:files)
			{
				if(file.getName().equalsIgnoreCase(Double.toString(CustomerID)))
				{
					customer=file;
					break;
				}
			}
			
			if(customer != null)
			{
				FileInputStream customerStream = null;
				try {
					customerStream = new FileInputStream(customer);
				} catch (FileNotFoundException e) {}

				XmlPullParserFactory pullParserFactory = null;
				try {
					pullParserFactory = XmlPullParserFactory.newInstance();
				} catch (XmlPullParserException e) {}

				pullParserFactory.setNamespaceAware(true);

				XmlPullParser parser = null;
				try {
					parser = pullParserFactory.newPullParser();
				} catch (XmlPullParserException e) {}

				try
				{
					parser.setInput(customerStream, null);
				}
				catch (XmlPullParserException e) {}

				int eventType = 0;
				try
				{
					eventType = parser.getEventType();
				}
				catch (XmlPullParserException e) {}

				String temp="";

				// Walks events until END_DOCUMENT; any parse or read error stops the loop and
				// keeps the fields read so far.
				while (eventType != XmlPullParser.END_DOCUMENT)
				{
					try
					{
						if (eventType == XmlPullParser.START_TAG)
						{
							// nextText reads the element's text and leaves the parser on its end
							// tag, so the next() below moves past it; the Customer element's first
							// attribute is the ID that Save writes.
							if(parser.getName().equals("Customer"))
								CustomerID=Double.parseDouble(parser.getAttributeValue(0));
							else if(parser.getName().equals("CustomerName"))
								CustomerName=parser.nextText();
							else if(parser.getName().equals("Sex"))
								Sex= Enums.SexFromString(parser.nextText());
							else if(parser.getName().equals("Address"))
								Address=parser.nextText();
							else if(parser.getName().equals("PhoneNumber"))
								PhoneNumber=parser.nextText();
							else if(parser.getName().equals("Passport"))
								Passport= Enums.StringToImage(parser.nextText());
							else if(parser.getName().equals("ClothIDs"))
								temp=parser.nextText();
							else if(parser.getName().equals("otherInfo"))
								otherInfo=parser.nextText();
						}

						eventType = parser.next();
					}
					catch (XmlPullParserException | IOException e)
					{
						break;
					}
				}

				try {
					customerStream.close();
				} catch (IOException e) {}
				
				if(temp.contains("||"))
				{
					// StringTokenizer treats each '|' as its own delimiter, so "0.25||0.5" yields
					// the tokens 0.25 and 0.5 with no empty token between them.
					StringTokenizer tok=new StringTokenizer(temp,"||"); //Explode
					while (tok.hasMoreTokens())
					{
						ClothIDs.add(Double.parseDouble(tok.nextToken()));
					}
				}
				else if(!temp.isEmpty())
				{
					// A single ID has no separator, and an empty element adds nothing.
					ClothIDs.add(Double.parseDouble(temp));
				}
			}
		}		
	}
	
	/**
	 * Overwrites the customer's existing file with the XML that the loading constructor reads, and
	 * returns "Successful" or a message describing the failure; it never creates the file, so a
	 * missing file gives "Invalid customer ID.".
	 */
	@SuppressWarnings("StringConcatenationInLoop")
	public String Save(Context context)
	{
		if(this.CustomerID > -1)
		{
			final File customerFolder=context.getDir("customers",Context.MODE_PRIVATE); //Creating an internal dir;

			File customer=null;
			File[] files = customerFolder.listFiles();
			for(File file:files)
			{
				if(file.getName().equalsIgnoreCase(Double.toString(CustomerID)))
				{
					customer=file;
					break;
				}
			}

			if(customer != null)
			{
				FileOutputStream customerStream;

				try
				{
					customerStream= new FileOutputStream(customer);
				}
				catch (FileNotFoundException e)
				{
					return "Cannot update record because it no longer exists in the database.";
				}

				XmlSerializer serializer= Xml.newSerializer();

				try
				{
					serializer.setOutput(customerStream, "UTF-8");
					serializer.startDocument(null, true);
					serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
					serializer.startTag(null, "Customer");
					serializer.attribute(null, "ID",Double.toString(CustomerID));
					serializer.startTag(null, "CustomerName");
					serializer.text(this.CustomerName);
					serializer.endTag(null, "CustomerName");
					serializer.startTag(null, "Sex");
					serializer.text(Enums.SexToString(this.Sex));
					serializer.endTag(null, "Sex");
					serializer.startTag(null, "Address");
					serializer.text(this.Address);
					serializer.endTag(null, "Address");
					serializer.startTag(null, "PhoneNumber");
					serializer.text(this.PhoneNumber);
					serializer.endTag(null, "PhoneNumber");
					serializer.startTag(null, "Passport");
					serializer.text(Enums.ImageToString(this.Passport));
					serializer.endTag(null, "Passport");
					String temp="";
					
					// Example: IDs 0.25 and 0.5 give "0.25||0.5"; an empty list writes an empty
					// ClothIDs element.
					if(ClothIDs.size() > 0)
					{
						temp=Double.toString(ClothIDs.get(0));
						for(int i=1;i<ClothIDs.size();i++)
						{
							temp+="||"+Double.toString(ClothIDs.get(i)); //Implode
						}
					}

					serializer.startTag(null, "ClothIDs");
					serializer.text(temp);
					serializer.endTag(null, "ClothIDs");
					serializer.startTag(null, "otherInfo");
					serializer.text(this.otherInfo);
					serializer.endTag(null, "otherInfo");
					serializer.endTag(null, "Customer");
					serializer.endDocument();
					serializer.flush();
					customerStream.close();
					return "Successful";
				}
				catch (Exception e)
				{
					try {
						customerStream.close();
					} catch (IOException e2) {}
					// Any failure while writing closes the stream and returns the exception
					// message; because the stream truncated the file on opening, the file may then
					// hold partial XML.
					return e.getMessage();
				}
			}
			else
			{
				return "Invalid customer ID.";
			}
		}
		else
		{
			return "Invalid customer ID.";
		}
	}
}
