/*
 * Classifies a printer from its device ID and make-and-model text. isColorModel answers 1 for
 * colour or 0 for mono, and isDuplexModel answers 3 for duplex or 0 for simplex. Each classifier
 * pulls the MFG: and MDL: values out of the device ID, upper-cases them along with the make-model
 * string, and walks a fixed-order chain of brand keywords; the first brand that matches picks a
 * set of substring, token-letter and number rules. Three helpers extract the first space-separated
 * token that holds a digit, the first digit run with the character before it, and the first digit
 * run as an int. The class holds no fields, and unresolved models or thrown exceptions fall back
 * to 1 or 3.
 */
package com.cysarex.app.generic;

import android.util.Log;

/**
 * Generic Print Service model analyser
 */
public class GPrintModelAnalyser {
		
		/**
		 * Returns 1 for colour and 0 for mono. device_id may be null, but makeModel is upper-cased
		 * before any brand test, so a null there throws into the catch, which returns 1. Brand
		 * branches are tried top to bottom and the first keyword found in either the device-ID
		 * make or makeModel wins. Branches that need a model substitute makeModel when the device
		 * ID had no MDL field.
		 */
		public int isColorModel(String device_id, String makeModel)//returns MONO/COLOR Model
   	 	{
			try
			{
   		 		String make_upper = null;
   		 		String model_upper = null;   		 		
   		 		//---- get make,model from device id  
   		 		if(device_id != null)
   		 		{		 		
   		 			// The value runs from just after the key to the first semicolon after it, so
   		 			// "MFG:HP;MDL:OFFICEJET 5740;" gives make_upper "HP". If no semicolon follows,
   		 			// indexOf returns -1, substring throws, and the outer catch answers 1 for the
   		 			// whole call.
   		 			int pos = device_id.indexOf("MFG:");
   		 			int ends_pos = -1;
   		 			if(pos >= 0)
   		 			{
   		 				ends_pos = device_id.indexOf(";",pos);
   		 				String mfg = device_id.substring(pos + "MFG:".length(),ends_pos);
   		 				if(mfg != null)
   		 					make_upper = mfg.toUpperCase().trim();   		 					
   		 			}
   		 			
   		 			// Same extraction for the model. With the sample ID above, model_upper becomes
   		 			// "OFFICEJET 5740"; without an MDL key model_upper stays null until a brand
   		 			// branch replaces it.
   		 			pos = device_id.indexOf("MDL:");
   		 			if(pos >= 0)
   		 			{
   		 				ends_pos = device_id.indexOf(";",pos);
   		 				String mdl = device_id.substring(pos + "MDL:".length(),ends_pos);
   		 				if(mdl != null)
   		 					model_upper = mdl.toUpperCase().trim();   		 					
   		 			}   		 			
   		 		}
   		 		//---------------------------------------
   		 		String makeModel_upper = makeModel.toUpperCase().trim();
   		 		
   		 		Log.d("GenericPrintService","GPrintModelAnalyser : isColorModel : make_upper :" + make_upper);
   		 		Log.d("GenericPrintService","GPrintModelAnalyser : isColorModel : model_upper :" + model_upper);
   		 		// The keyword tests that follow run before every brand rule. COLOR or COLOUR in
   		 		// makeModel or in the device-ID model gives 1, and only then does MONO in
   		 		// makeModel give 0, so "COLOR MONO X" is colour.
   		 		Log.d("GenericPrintService","GPrintModelAnalyser : isColorModel : makeModel_upper :" + makeModel_upper);
   		 		
   		 		//check key words to detect color/mono model
   		 		if(makeModel_upper.contains("COLOR") || makeModel_upper.contains("COLOUR"))
   		 			return 1;
   		 		else if(model_upper != null && (model_upper.contains("COLOR") || model_upper.contains("COLOUR")))
   		 			return 1;
   		 		else if(makeModel_upper.contains("MONO"))
   		 			return 0;
   		 		//-------------------------------------------------------------------------------------------
   		 		
   		 		if((make_upper != null && make_upper.contains("SAMSUNG")) || makeModel_upper.contains("SAMSUNG"))//for most samsung including CLP series
   		 		{		
	 				// Once model_upper falls back to makeModel it cannot be null, so the later
	 				// contains calls are safe. ML and SCX are tested before CLP and CLX, and any
	 				// other series is mono: "SAMSUNG CLP-365" gives 1, "SAMSUNG M2070" gives 0.
	 				if(model_upper == null)
	 					model_upper = makeModel_upper;
	 				
	 				if(model_upper != null && model_upper.contains("ML"))
	 					return 0;
	 				else if(model_upper != null && model_upper.contains("SCX"))
	 					return 0;
	 				else if(model_upper.contains("CLP") || model_upper.contains("CLX"))
	 					return 1;	  						 			
	 				else
	 					return 0;
   		 		}
   		 		else if((make_upper != null && make_upper.contains("DELL")) || makeModel_upper.contains("DELL"))//for most dell
   		 		{
   		 			if(model_upper == null)
	 					model_upper = makeModel_upper;
   		 			
	 				// Only the second argument is split, here model_upper. A V or C anywhere in
	 				// its first digit-bearing token means colour: "DELL 2155CN" gives token
	 				// "2155CN" and 1, "DELL 1130" gives 0, and no digit token gives null and 0.
	 				String model = getStringHavingNumbers(model_upper,model_upper);   		 			
	 				if(model != null && model.contains("V"))
	 					return 1;
	 				else if(model != null && model.contains("C"))
	 					return 1;
	 				else
	 					return 0;
   		 		}
   		 		else if((make_upper != null && make_upper.contains("XEROX")) || makeModel_upper.contains("XEROX"))//for most xerox
   		 		{
   		 			// Inside the "XEROX" branch, PHASER and WORKCENTRE names get number rules, and
   		 			// any other model returns 1.
   		 			if(model_upper == null)
	 					model_upper = makeModel_upper;
   		 			
   		 			// Listed numbers found in either string mean mono. Otherwise the first digit
   		 			// run decides: 1 to 5999 is mono, while -1 (no digits), 0 and 6000 or more are
   		 			// colour. "PHASER 3010" gives 3010 and 0; "PHASER 6500DN" gives 6500 and 1.
   		 			if((model_upper != null && model_upper.contains("PHASER")) || makeModel_upper.contains("PHASER"))
   		 			{
   		 				if(model_upper != null && (
						   	model_upper.contains("3040") ||
							model_upper.contains("3250") ||
							model_upper.contains("3320") ||
							model_upper.contains("3600") ||
							model_upper.contains("4600") ||
							model_upper.contains("4620") ||
							model_upper.contains("5550")))
					   		return 0;
   		 				else if(makeModel_upper != null && (
   		 						makeModel_upper.contains("3040") ||
   		 						makeModel_upper.contains("3250") ||
   		 						makeModel_upper.contains("3320") ||
   		 						makeModel_upper.contains("3600") ||
   		 						makeModel_upper.contains("4600") ||
   		 						makeModel_upper.contains("4620") ||
   		 						makeModel_upper.contains("5550")))
					   		return 0;
   		 				else
   		 				{
   		 					int mdl_num = getNumberFromModel(model_upper,makeModel_upper);
   		 					if(mdl_num > 0 && mdl_num < 6000)
   		 						return 0;
   		 					else
   		 						return 1;
   		 				}   		 				
   		 			}
   		 			else if((model_upper != null && model_upper.contains("WORKCENTRE")) || makeModel_upper.contains("WORKCENTRE"))
   		 			{
   		 				//mono models
		 				if(model_upper != null && (
		 						model_upper.contains("3045") ||
		 						model_upper.contains("3210") ||
		 						model_upper.contains("3220") ||
		 						model_upper.contains("5325") ||
		 						model_upper.contains("5330") ||
		 						model_upper.contains("5335")))
		 				{
		 					// The WORKCENTRE lists are tested in order and all return 0, so a
		 					// number in several lists, such as 5325 or 3635, is settled by the
		 					// first.
		 					return 0;
		 				}
		 				else if(model_upper != null && (
		 						model_upper.contains("3315") ||
		 						model_upper.contains("3325") ||
		 						model_upper.contains("3550") ||
		 						model_upper.contains("3635") ||
		 						model_upper.contains("4250") ||
		 						model_upper.contains("4260")))
		 				{
		 					return 0;
		 				}
		 				else if(model_upper != null && (
		 						model_upper.contains("5325") ||
		 						model_upper.contains("5330") ||
		 						model_upper.contains("5335") ||
		 						model_upper.contains("3635") ||
		 						model_upper.contains("5735") ||
		 						model_upper.contains("5740") ||
		 						model_upper.contains("5745") ||
		 						model_upper.contains("5755")))
		 				{
		 					return 0;
		 				}
		 				else if(model_upper != null && (
		 						model_upper.contains("5135") ||
		 						model_upper.contains("5150") ||
		 						model_upper.contains("5765") ||
		 						model_upper.contains("5775") ||
		 						model_upper.contains("5790")))
		 				{
		 					return 0;
		 				}
		 				else if(model_upper != null && (
		 						model_upper.contains("3040") ||
		 						model_upper.contains("3250") ||
		 						model_upper.contains("3320") ||
		 						model_upper.contains("3600") ||
		 						model_upper.contains("4600") ||
		 						model_upper.contains("4620") ||
		 						model_upper.contains("5550")))
		 				{
		 					return 0;
		 				}
		 				else
   		 				{
		 					// WORKCENTRE numbers not in the lists use the Phaser cut-off:
		 					// "WORKCENTRE 7845" gives 7845, which is not below 6000, so 1.
		 					int mdl_num = getNumberFromModel(model_upper,makeModel_upper);
   		 					if(mdl_num > 0 && mdl_num < 6000)
   		 						return 0;
   		 					else
   		 						return 1;
   		 				}
   		 			}
   		 			else
   		 				return 1;
   		 		}
   		 		else if((make_upper != null && make_upper.contains("CANON")) || makeModel_upper.contains("CANON"))//for all canon
   		 		{	
   		 			// Tests run in order and the first match wins: GP gives 0 and CLC gives 1. LBP
   		 			// names are split by a C prefix, then a short mono list, then the first
   		 			// number. An LBP number of 5000 or more returns nothing here and continues to
   		 			// the family tests below.
   		 			if(model_upper == null)
	 					model_upper = makeModel_upper;
   		 			
   		 			if(model_upper != null && model_upper.contains("GP"))
	 					return 0;
   		 			else if(model_upper != null && model_upper.contains("CLC"))
	 					return 1;
	 				else if(model_upper != null && model_upper.contains("LBP"))
	 				{
	 					// CLBP and "C LBP" are checked before the number, so a C-prefixed LBP is
	 					// colour whatever digits follow.
	 					if(model_upper.contains("CLBP") || model_upper.contains("C LBP"))//for Canon imageCLASSCLBP623CW etc
	 						return 1;
	 					else if(model_upper.contains("3580") || model_upper.contains("3560") || model_upper.contains("3480"))//for Canon LBP-3580 /LBP-3560 etc
	 	  						return 0;
   		 				else
   		 				{
   		 					// "LBP2900" gives 2900, below 5000, so 0. "LBP7110CW" gives 7110,
   		 					// leaves the block, matches none of LASER CLASS, IMAGERUNNER or
   		 					// IMAGECLASS, and reaches the final else with 1. A name with no digits
   		 					// gives -1 and 1.
   		 					int modNum = getNumberFromModel(model_upper,makeModel_upper);
   		 					if(modNum == -1)//if external model number does not exist ,return color by default
   		 						return 1;
   		 					else if(modNum < 5000)
   		 						return 0;
   		 				}
	 				}
   		 			
   		 			// LASER CLASS in either string means colour; the later IMAGERUNNER and
   		 			// IMAGECLASS tests read model_upper only, and any other name in this branch
   		 			// returns 1.
   		 			if((model_upper != null && (model_upper.contains("LASER CLASS") || model_upper.contains("LASERCLASS"))) || 
   		 					makeModel_upper.contains("LASER CLASS") || makeModel_upper.contains("LASERCLASS"))
   		 				return 1;
   		 			else if((model_upper != null && model_upper.contains("IMAGERUNNER")) || model_upper.contains("IMAGERUNNER"))//for all Canon imagerunner
   		 			{
   		 				// The helper keeps the last non-digit character before the first number.
   		 				// "IMAGERUNNER C5030" gives "C5030" and 1. For "IMAGERUNNER 2520" the kept
   		 				// character is a space, which trim removes, giving "2520" and 0.
   		 				String modNumWFC = getNumWithFirstChar(model_upper,model_upper);
   		 				if(modNumWFC != null && modNumWFC.startsWith("C"))
   		 					return 1;
   		 				else
   		 					return 0;
   		 			}
   		 			else if((model_upper != null && model_upper.contains("IMAGECLASS")) || model_upper.contains("IMAGECLASS"))
   		 			{
   		 				// "IMAGECLASS MF644CDW" yields token "MF644CDW", which contains CDW, so 1.
   		 				// A token with none of CW, CDW, CDN or CN, or no digit token at all, gives
   		 				// 0.
   		 				String model = getStringHavingNumbers(model_upper,model_upper);
   		 				if(model != null && (
   		 						model.contains("CW") || model.contains("CDW") || model.contains("CDN") || model.contains("CN")))
   		 					return 1;
   		 				else
   		 					return 0;
   		 			}
   		 			else 
   		 				return 1;
   		 		}
   		 		else if((make_upper != null && make_upper.contains("KONICA")) || makeModel_upper.contains("KONICA"))//for all Konica
   		 		{
   		 			// PAGEPRO is mono and MAGICOLOR colour. BIZHUB models look for C in the first
   		 			// digit token: "BIZHUB C224E" gives 1, "BIZHUB 227" gives 0.
   		 			if(model_upper == null)
	 					model_upper = makeModel_upper;
   		 			
   		 			if((model_upper != null && model_upper.contains("PAGEPRO")) || makeModel_upper.contains("PAGEPRO"))
	 					return 0;
   		 			else if((model_upper != null && model_upper.contains("MAGICOLOR")) || makeModel_upper.contains("MAGICOLOR"))
	 					return 1;
   		 			else if((model_upper != null && model_upper.contains("BIZHUB")) || makeModel_upper.contains("BIZHUB"))
   		 			{
   		 				String model = getStringHavingNumbers(model_upper,model_upper);
   		 				if(model != null && model.contains("C"))
   		 					return 1;
   		 				else 
   		 					return 0;
   		 			}
   		 			else if((model_upper != null && model_upper.contains("MINOLTA")) || makeModel_upper.contains("MINOLTA"))
   		 			{
   		 				// Text up to and including KONICA is dropped because that word itself
   		 				// contains a C, which would make the next test answer 1 for any string
   		 				// holding the brand. "KONICA MINOLTA 4750" becomes " MINOLTA 4750", which
   		 				// has no C, so 0.
   		 				if(model_upper.contains("KONICA"))
   		 					model_upper = model_upper.substring(model_upper.indexOf("KONICA") + "KONICA".length());
   		 				
   		 				if(model_upper.contains("C"))
   		 					return 1;
   		 				else 
   		 					return 0;
   		 			}
   		 			else 
   		 			{
   		 				// Any remaining model is colour only if its first digit token contains 78,
   		 				// 79 or 80 somewhere, as in "7823"; a missing token gives 0.
   		 				String model = getStringHavingNumbers(model_upper,model_upper);
   		 				if(model != null && (model.contains("78") || model.contains("79") || model.contains("80")))
   		 					return 1;
   		 				else
   		 					return 0;
   		 			}
   		 		}
   		 		else if((make_upper != null && make_upper.contains("LEXMARK")) || makeModel_upper.contains("LEXMARK"))
   		 		{
   		 			if(model_upper == null)
	 					model_upper = makeModel_upper;
   		 			
   		 			// The token comes from makeModel, while the number below comes from
   		 			// model_upper, which is the device-ID model when one was given. The token's
   		 			// first letter decides: C is colour; M, T, W and E are mono; X goes to number
   		 			// ranges; any other letter or no token is colour.
   		 			String model = getStringHavingNumbers(model_upper,makeModel_upper);
   		 			if(model != null && model.startsWith("C"))
   		 				return 1;
   		 			else if(model != null && (model.startsWith("M") || model.startsWith("T") || model.startsWith("W") || model.startsWith("E")))
   		 				return 0;
   		 			else if(model != null && model.startsWith("X"))
   		 			{
   		 				// -1 is tested before "< 400", which would otherwise claim it. "X203"
   		 				// gives 203 and 0, "X464DE" gives 464 (inside 450 to 499) and 0, "X544"
   		 				// gives 544 and 1.
   		 				int mdl_num = getNumberFromModel(model_upper,makeModel_upper);
   		 				if(mdl_num == -1)
   		 					return 1;
   		 				else if(mdl_num < 400)
   		 					return 0;
   		 				else if(mdl_num >= 450 && mdl_num < 500)
   		 					return 0;
   		 				else if(mdl_num >= 650 && mdl_num < 700)
   		 					return 0;
   		 				else if(mdl_num >= 850 && mdl_num < 900)
   		 					return 0;
   		 				else
   		 					return 1;
   		 			}
   		 			else 
   		 				return 1;
   		 		}
   		 		else if(((make_upper != null && (make_upper.contains("RICOH") || make_upper.contains("AFICIO"))) || makeModel_upper.contains("RICOH") || makeModel_upper.contains("AFICIO")))
   		 		{
   		 			if(model_upper == null)
	 					model_upper = makeModel_upper;
   		 			
   		 			// COLOR, GX or SG anywhere in either string means colour before any number is
   		 			// read.
   		 			if(model_upper.contains("COLOR") || makeModel_upper.contains("COLOR"))
   		 				return 1;
   		 			else if((model_upper != null && (model_upper.contains("GX") || model_upper.contains("SG"))) || makeModel_upper.contains("GX") || makeModel_upper.contains("SG"))
   		 				return 1;
   		 			else
   		 			{
   		 				// Tokens come from a split on spaces, so the RICOH and AFICIO prefixes are
   		 				// cut only when joined to the digits in one token. Cutting matters because
   		 				// RICOH contains a C. "RICOH AFICIO MP C3003" gives "C3003" and 1; "RICOH
   		 				// AFICIO MP 2352" gives "2352" and 0; listed numbers are colour even
   		 				// without a C.
   		 				String model = getStringHavingNumbers(model_upper,makeModel_upper);
   		 				if((model != null && model.contains("RICOH")))
   		 					model = model.substring(model.indexOf("RICOH") + "RICOH".length()).trim();
   		 				
   		 				if((model != null && model.contains("AFICIO")))
   		 					model = model.substring(model.indexOf("AFICIO") + "AFICIO".length()).trim();
   		 				
   		 				if(model != null && (
   		 						model.contains("3131") ||
   		 						model.contains("3006") ||
   		 						model.contains("3506") ||
   		 						model.contains("4006") ||
   		 						model.contains("4106") ||
   		 						model.contains("4506") ||
   		 						model.contains("5560") ||
   		 						model.contains("6010") ||
   		 						model.contains("6110") ||
   		 						model.contains("6513")))
	 					return 1;
   		 				else if (model != null && model.contains("C"))
   		 					return 1;
   		 				else
   		 					return 0;
   		 			}
   		 		}
   		 		else if((make_upper != null && make_upper.contains("KYOCERA")) || makeModel_upper.contains("KYOCERA"))//for all kyocera
   		 		{   	
   		 			if(model_upper == null)
	 					model_upper = makeModel_upper;		 		
   		 			
   		 			// KYOCERA and ECOSYS both contain a C, so they are cut from a token that joins
   		 			// them to the digits before the C test. "KYOCERA ECOSYS P6130CDN" gives
   		 			// "P6130CDN" and 1; "KYOCERA FS-1370DN" gives 0.
   		 			String model = getStringHavingNumbers(model_upper,makeModel_upper);	 			
   		 				
   		 			if((model != null && model.contains("KYOCERA")))
   		 				model = model.substring(model.indexOf("KYOCERA") + "KYOCERA".length()).trim();
   		 				
   		 			if((model != null && model.contains("ECOSYS")))
   		 				model = model.substring(model.indexOf("ECOSYS") + "ECOSYS".length()).trim();
   		 			
   		 			if(model != null && model.contains("C"))
   		 				return 1;
   		 			else 
   		 				return 0;   	   
   		 		}
   		 		else if((make_upper != null && make_upper.contains("SHARP")) || makeModel_upper.contains("SHARP"))//for sharp
   		 		{   	
   		 			// A model matching none of MX, DX, AL or AR leaves this branch without
   		 			// returning and reaches the final default of 1.
   		 			if(model_upper == null)
	 					model_upper = makeModel_upper;
   		 			   		 			
   		 			// The letter just before the first number decides. "MX-3570N" gives "-3570",
   		 			// which starts with neither M nor B, so 1. "MX-M364N" gives "M364" and 0.
   		 			// "DX-B35N" gives "B35" and 0.
   		 			if(model_upper != null && (model_upper.contains("MX") || model_upper.contains("DX")) || makeModel_upper.contains("MX") || makeModel_upper.contains("DX"))
   		 			{
   		 				String modNumWFC = getNumWithFirstChar(model_upper,model_upper);//for handling sharp MX-3570
   		 				if(modNumWFC != null && (modNumWFC.startsWith("M") || modNumWFC.startsWith("B")))
   		 					return 0;
   		 				else 
   		 					return 1;
   		 			}
   		 			else if((model_upper != null && model_upper.contains("AL")) || makeModel_upper.contains("AL"))//AL2040
   		 				return 0;
   		 			else if((model_upper != null && model_upper.contains("AR")) || makeModel_upper.contains("AR"))//AL-1451/AR 5726
   		 			{
   		 				// "AR-C260" gives "C260" and 1; "AR-5726" gives "-5726" and 0. A name with
   		 				// no digits gives null and 0.
   		 				String modNumWFC = getNumWithFirstChar(model_upper,model_upper);
   		 				if(modNumWFC != null && modNumWFC.startsWith("C"))
   		 					return 1;
   		 				else 
   		 					return 0;
   		 			}
   		 		}
   		 		else if((make_upper != null && make_upper.contains("TOSHIBA")) || makeModel_upper.contains("TOSHIBA"))//for all toshiba
   		 		{
   		 			// STUDIO models use the first digit token's ending. A model starting with FC,
   		 			// or FC anywhere in makeModel, is colour. LP or DP is mono, and anything else
   		 			// is colour.
   		 			if(model_upper == null)
	 					model_upper = makeModel_upper;
   		 			
   		 			if((model_upper != null && model_upper.contains("STUDIO")) || makeModel_upper.contains("STUDIO"))
   		 			{
   		 				// endsWith looks only at the token's last characters: "E-STUDIO 2050C"
   		 				// gives "2050C" and 1, "E-STUDIO 2303A" gives 0, and no token gives 0.
   		 				String model = getStringHavingNumbers(model_upper,model_upper);
   		 				if(model != null && (model.endsWith("C") || model.endsWith("CP")))
   		 					return 1;
   		 				else
   		 					return 0;
   		 			}
   		 			else if((model_upper != null && model_upper.startsWith("FC")) || makeModel_upper.contains("FC"))
   		 				return 1;
   		 			else if((model_upper != null && (model_upper.startsWith("LP") || model_upper.startsWith("DP"))) || makeModel_upper.contains("LP") || makeModel_upper.contains("DP"))
   		 				return 0;
   		 			else 
   		 				return 1;
   		 		}
   		 		else if((make_upper != null && make_upper.contains("EPSON")) || makeModel_upper.contains("EPSON"))//for all epson
   		 		{
   		 			if(model_upper == null)
	 					model_upper = makeModel_upper;
	 				
	 				// ACTIONLASER, EPL or GQ in either string gives 0. Otherwise an M or K in the
	 				// first digit token means mono: "AB-M100" gives 0, "AB-440" gives 1.
	 				if(model_upper.contains("ACTIONLASER") || model_upper.contains("EPL") || model_upper.contains("GQ") 
								|| makeModel_upper.contains("ACTIONLASER") || makeModel_upper.contains("EPL") || makeModel_upper.contains("GQ"))	 	   	
	 						return 0;
	 				else
	 				{
	 					String model = getStringHavingNumbers(model_upper,model_upper);
	   		 			if(model != null && (model.contains("M") || model.contains("K")))
	   		 				return 0;
	   		 			else 
	   		 				return 1;
	 				}
   		 		}
   		 		else if((make_upper != null && make_upper.contains("BROTHER")) || makeModel_upper.contains("BROTHER"))//for brother
   		 		{
   		 			if(model_upper == null)
	 					model_upper = makeModel_upper;
   		 			
   		 			// A C anywhere in the first digit token means colour before the series tests,
   		 			// so "HL-L8360CDW" gives 1. "BROTHER HL-L2350DW" has no C in its token and no
   		 			// CDW, CDN, CN or CW, so 0. "BROTHER MFC 7860DW" yields token "7860DW",
   		 			// reaches the MFC test and gives 0. A model with none of MFC, DCP or HL
   		 			// reaches the final default of 1.
   		 			String model = getStringHavingNumbers(model_upper,model_upper);
   		 			if(model != null && model.contains("C"))
   		 				return 1;
   		 			else
   		 			{
   		 				if(model_upper != null && (model_upper.contains("MFC") || 
   		 						model_upper.contains("DCP") ||
   		 						model_upper.contains("HL")))
   		 				{
   		 					// DCP is tested before HL, HS and MFC, so a string holding several of
   		 					// these is judged by the first.
   		 					if(model_upper.contains("DCP"))
   		 					{
   		 						if (!model_upper.contains("CN") && !model_upper.contains("CDN"))
   		 							return 0;
   		 						else
   		 							return 1;
   		 					}
   		 					else if(model_upper.contains("HL"))
   		 					{
   		 						if (model_upper.contains("CDW") || model_upper.contains("CDN") || model_upper.contains("CN") || model_upper.contains("CW"))
   		 							return 1;
   		 						else
   		 							return 0;
   		 					}
   		 					else if(model_upper.contains("HS"))
   		 						return 1;
   		 					else if(model_upper.contains("MFC"))
	 						{
   		 						if(model_upper.contains("CN") || model_upper.contains("CDW") || model_upper.contains("CDN"))
   		 							return 1;
   		 						else
   		 							return 0;
	 						}
   		 				}	 				
   		 			}
   		 		}
   		 		else if(((make_upper != null && make_upper.contains("LENOVO")) || makeModel_upper.contains("LENOVO")))//for lenovo
   		 		{
   		 			if(model_upper == null)
	 					model_upper = makeModel_upper;
   		 			
   		 			// Any M in the model means mono. When model_upper came from makeModel, the
   		 			// whole string, brand included, is searched.
   		 			if(model_upper != null && model_upper.contains("M"))
   		 				return 0;
   		 			else 
   		 				return 1;
   		 		}
   		 		else if(((make_upper != null && make_upper.contains("OKI")) || makeModel_upper.contains("OKI")))//for OKI
   		 		{
   		 			if(model_upper == null)
	 					model_upper = makeModel_upper;
   		 			
   		 			// OKIPAGE models are colour when the first digit token holds a C; OKICOLOR is
   		 			// always colour.
   		 			if(model_upper != null && model_upper.contains("OKIPAGE"))
   		 			{
   		 				if(model_upper.contains("COLOR"))
   		 					return 1;
	 					else
	 					{
	 						String model = getStringHavingNumbers(model_upper,model_upper);
	 						if(model != null && model.contains("C"))
	 							return 1;
	 						else
	 							return 0;
	 					}
   		 			}
	 				else if(model_upper != null && model_upper.contains("OKICOLOR"))
	 					return 1;
   		 			else 
   		 			{
   		 				String model = getStringHavingNumbers(model_upper,model_upper);
	 					// OL in the token is tested before C, so a token holding both is mono.
	 					// "OKI C532" gives "C532" and 1; "OKI B432" gives 0; no token gives 0.
	 					if(model != null && model.contains("OL"))
	 						return 0;
	 					else if(model != null && model.contains("C"))
	 						return 1;
	 					else
	 						return 0;
   		 			}
   		 		}
   		 		else if(((make_upper != null && make_upper.contains("PANASONIC")) || makeModel_upper.contains("PANASONIC")))//for panasonic
	 			{
	 				if(make_upper == null)
	 					make_upper = makeModel_upper;
		 			
	 				if(make_upper.contains("PANASONIC"))
	 					make_upper = make_upper.substring(make_upper.indexOf("PANASONIC") + "PANASONIC".length());//for KXMB233282 CN
	 				
	 				// model_upper is not replaced by makeModel in this branch, so without an MDL
	 				// field neither the KX nor the DP test can match and the branch returns 1. For
	 				// KX, PS, CL or P8415 means colour: "KX-CL412CX" gives 1, "KX-MB2038CN" gives
	 				// 0.
	 				if (model_upper != null && model_upper.contains("KX"))
	 				{
	 					//SUPPORTED : KX series as mono : "MULTI-FUNCTION PRINTER KX-MB2038CN"
	 					// NOT SUPPORTED : KX series as mono : "MULTIFUNCTION PRINTER KX-MB233282 CN"
	 					if(model_upper.contains("PS") || model_upper.contains("CL") || model_upper.contains("P8415"))//for panasonic printer KX-CL412CX
			 				return 1;
	 					else //default for KX printers
	 						return 0;
	 				}
	 				else if (model_upper != null && model_upper.contains("DP"))
	 				{
	 					// Both sub-branches apply the same C test, so WORKIO does not change the
	 					// answer: "DP-C265" gives 1, "DP-MB310" gives 0.
	 					if(model_upper.contains("WORKIO"))
	 					{
	 						if(model_upper.contains("C"))
	 							return 1;
	 						else
	 								return 0;
	 					}
	 					else
	 					{
	 						if(model_upper.contains("C"))
	 							return 1;
	 						else
	 								return 0;
	 					}
	 				}
	 				else 
	 					return 1;
	 			}
	 			else if(((make_upper != null && (make_upper.contains("HP") || make_upper.contains("HEWLETT-PACKARD"))) || makeModel_upper.contains("HP")))//for HP
	 			{
	 				// The brand test here reads HP in makeModel or HP or HEWLETT-PACKARD in the
	 				// make. It comes after every other brand, so earlier brands win on strings
	 				// holding HP. PSC and BUSINESS names are colour before any LASERJET rule.
	 				if(makeModel_upper.contains("PSC"))
	 					return 1;
	 				else if(makeModel_upper.contains("BUSINESS"))
	 				{
	 					return 1;
	 				}
	 				else if(makeModel_upper.contains("LASERJET"))
	 				{
	 					if(model_upper == null)
	 						model_upper = makeModel_upper;
   		 				
	 					// COLOR or CM anywhere is tested first, then the ENTERPRISE size names in
	 					// order, so the first matching substring decides.
	 					if(model_upper.contains("COLOR") || 
	 							model_upper.contains("CM"))
	 						return 1;
	 					else if(model_upper.contains("ENTERPRISE") && model_upper.contains("500"))
	 						return 1;
	 					else if(model_upper.contains("ENTERPRISE") && model_upper.contains("600"))
	 						return 1;
	 					else if(model_upper.contains("ENTERPRISE") && model_upper.contains("700"))
   		 				{
	 						if(model_upper.contains("COLOR"))
	 							return 1;
   		 					else
   		 						return 0;
   		 				}
	 					else if(model_upper.contains("ENTERPRISE") && model_upper.contains("FLOW"))
   		 				{
	 						// An ENTERPRISE FLOW model is colour unless it contains 525.
	 						if(model_upper.contains("525"))
   		 						return 0;
   		 					else
   		 						return 1;
   		 				}
	 					else if(model_upper.contains("400") || model_upper.contains("M401"))
   		 				{
	 						// "LASERJET PRO 400 M401DN" gives 0 and "LASERJET PRO 300" gives 1. A
	 						// LASERJET matching none of these tests leaves the branch and reaches
	 						// the final default of 1.
	 						if(model_upper.contains("COLOR"))
	 							return 1;
   		 					else
   		 						return 0;
   		 				}
	 					else if(model_upper.contains("300"))
	 						return 1;
	 				}
	 				else if(makeModel_upper.contains("DESKJET"))//default for deskjet & dj
	 					return 1;
	 				else if(makeModel_upper.contains("OFFICEJET"))//default for officejet & oj
	 					return 1;
	 				else if(makeModel_upper.contains("DESIGNJET"))//default for designjet
	 					return 1;
	 				else if(makeModel_upper.contains("PHOTOSMART"))//default for photosmart
	 					return 1;
	 				else
	 				{
		 				Log.d("GenericPrintService","GPrintModelAnalyser : bydefault returning color model");
		 				return 1;//default
	 				}
	 			}
		   		 else 
		   		 {
		   			 // A make-model string that matches no brand keyword is treated as colour.
		   			 Log.d("GenericPrintService","GPrintModelAnalyser : bydefault returning color model");
		   			 return 1;//default
		   		 }
   		 		
   		 		//models not resolved above
   		 		Log.d("GenericPrintService","GPrintModelAnalyser : bydefault returning color model");
   		 		// Reached only by the Sharp, Brother and LASERJET paths when none of their inner
   		 		// tests returned.
   		 		return 1;//default
			}
			catch(Exception e)
			{
				// Any exception lands here, including a null makeModel or an unterminated ID
				// field, and the model is reported as colour.
				Log.e("GenericPrintService","GPrintModelAnalyser : error occured in getting color/mono :" + e.toString());
   		 		e.printStackTrace();
   		 		return 1;
			}
		}
			
		/**
		 * Returns 3 for duplex and 0 for simplex, parsing the device ID as isColorModel does. Most
		 * brands start from duplex and return 0 only for listed simplex models or suffixes.
		 * Unresolved models and exceptions give 3.
		 */
		public int isDuplexModel(String device_id, String makeModel)//returns SIMPLEX/DUPLEX Model
   	 	{
			try
			{
   		 		String make_upper = null;
   		 		String model_upper = null;
   		 		
   		 		//---- get make,model from device id  
   		 		if(device_id != null)
   		 		{		 		
   		 			int pos = device_id.indexOf("MFG:");
   		 			int ends_pos = -1;
   		 			if(pos >= 0)
   		 			{
   		 				ends_pos = device_id.indexOf(";",pos);
   		 				String mfg = device_id.substring(pos + "MFG:".length(),ends_pos);
   		 				if(mfg != null)
   		 					make_upper = mfg.toUpperCase().trim();   		 					
   		 			}
   		 			
   		 			pos = device_id.indexOf("MDL:");
   		 			if(pos >= 0)
   		 			{
   		 				ends_pos = device_id.indexOf(";",pos);
   		 				String mdl = device_id.substring(pos + "MDL:".length(),ends_pos);
   		 				if(mdl != null)
   		 					model_upper = mdl.toUpperCase().trim();   		 					
   		 			}   		 			
   		 		}
   		 		//---------------------------------------
   		 		String makeModel_upper = makeModel.toUpperCase().trim();
   		 		
   		 		Log.d("GenericPrintService","GPrintModelAnalyser : isDuplexModel : make_upper :" + make_upper);
   		 		Log.d("GenericPrintService","GPrintModelAnalyser : isDuplexModel : model_upper :" + model_upper);
   		 		Log.d("GenericPrintService","GPrintModelAnalyser : isDuplexModel : makeModel_upper :" + makeModel_upper);
   		 		
   		 		// This brand test reads only makeModel_upper, so a model named only in the
   		 		// device-ID make goes on to the later brand tests.
   		 		if(makeModel_upper.contains("SAMSUNG"))//for most samsung
   		 		{
	 				try
	 				{
	 					String model = null;
		 				// Only the text after the series prefix is searched, so the X in CLX does
		 				// not count. "SAMSUNG ML-2955ND" leaves "-2955ND", which has a D, so 3.
		 				// "SAMSUNG CLX-3185" leaves "-3185" and 0. SCX is duplex outright.
		 				if(makeModel_upper.contains("CLP"))
		 					model = makeModel_upper.substring(makeModel_upper.indexOf("CLP") + "CLP".length());
		 				else if(makeModel_upper.contains("CLX"))
		 					model = makeModel_upper.substring(makeModel_upper.indexOf("CLX") + "CLX".length());
		 				else if(makeModel_upper.contains("ML"))
		 					model = makeModel_upper.substring(makeModel_upper.indexOf("ML") + "ML".length());
		 				else if(makeModel_upper.contains("SCX"))
		 					return 3;
		 				else
		 					model = makeModel_upper.substring(makeModel_upper.indexOf("SAMSUNG") + "SAMSUNG".length()).trim();   
		 				if(model != null)
		 				{
 		 					if(model.contains("D"))
			 					return 3;
	 	 					else if(model.contains("X"))
	 	 						return 3;
		 					else
		 						return 0;
		 				}
	 				}
	 				catch(Exception e)
	 				{
	 					// An exception here is swallowed, and control drops out of the brand chain
	 					// to the final default of 3.
	 					e.printStackTrace();
	 				}  
   		 		}
   		 		else if((make_upper != null && make_upper.contains("DELL")) || makeModel_upper.contains("DELL"))//for most dell
   		 		{
   		 			if(model_upper == null)
	 					model_upper = makeModel_upper;
   		 			
	 				// Listed numbers, MFP in the model, or V or D in the first digit token mean
	 				// duplex. "DELL 2335DN" gives "2335DN" and 3; "DELL 1320C" matches none of
	 				// these and gives 0.
	 				String model = getStringHavingNumbers(model_upper,model_upper);
	 				if(model.contains("3110") || model.contains("3130") || model.contains("3115") || model.contains("2145") || model.contains("5100") || model.contains("5300"))
	 					return 3;
	 				else if(model.contains("920") || model.contains("940") || model.contains("942") || model.contains("960") || model.contains("962"))
	 					return 3;
	 				else if(model_upper.contains("MFP"))
	   		 			return 3;
	 				else if(model != null && model.contains("V"))
	 					return 3;
	 				else if(model != null && model.contains("D"))
	 					return 3;
	 				else
	 					return 0;
   		 		}
   		 		else if((make_upper != null && make_upper.contains("XEROX")) || makeModel_upper.contains("XEROX"))//for most xerox
   		 		{
   		 			if(model_upper == null)
	 					model_upper = makeModel_upper;
   		 			
   		 			// The three blocks are not chained with else, so a number that does not return
   		 			// in one block is tried in the next, and the branch ends in 3. mdl_num is the
   		 			// first digit run of model_upper. The D test covers the whole model string:
   		 			// "PHASER 6500N" gives 6500 with no D, so 0; "PHASER 6500DN" gives 3;
   		 			// "WORKCENTRE 3315DN" gives 3.
   		 			String model = getStringHavingNumbers(model_upper,makeModel_upper);
   		 			
   		 			if(model != null)
	 				{
	 					int mdl_num = getNumberFromModel(model_upper,makeModel_upper);
	 					if(model_upper.contains("WORKCENTRE") || model_upper.contains("COLORQUBE"))
	 					{
	 						//duplex models
	 						if(mdl_num == 3315)//WORKCENTRE 3315DN/3315DNI
	 							return 3;
	 						//simplex models
	 						else if((mdl_num == 6505) || (mdl_num == 3045) ||
	   		 				(mdl_num == 3210) || (mdl_num == 3220) || 
	   		 				(mdl_num == 6015) || (mdl_num == 6605) ||
	   		 				(mdl_num == 5735) || (mdl_num == 5740) || (mdl_num == 5745) || (mdl_num == 5755))//WORKCENTRE models
	 			   				if(!model_upper.contains("D"))
	 			   					return 0;
	 					}
	 					if(model_upper.contains("PHASER"))
	 					{
	 						//duplex models
	 						if(mdl_num == 4600)//PHASER 4600 SERIES
	 							return 3;
	 						//simplex models
	 						else if((mdl_num == 6010) || (mdl_num == 6500) || 
	 								(mdl_num == 6600) || (mdl_num == 6700) || 
	 								(mdl_num == 7100) || (mdl_num == 7500) || 
	 								(mdl_num == 3040) || (mdl_num == 3600) || 
	 								(mdl_num == 4620) || (mdl_num == 5550))
	 							if(!model_upper.contains("D"))
	 								return 0;
	 					}
	 					if(model_upper.contains("COLORQUBE"))
	 					{
	 						//simplex models
	 						if((mdl_num == 8570) || (mdl_num == 8870))
	 							if(!model_upper.contains("D"))
	 								return 0;
	 					}
	 				}
	 				return 3;
   		 		}
   		 		else if((make_upper != null && make_upper.contains("CANON")) || makeModel_upper.contains("CANON"))//for all canon
   		 		{
   		 			if(model_upper == null)
	 					model_upper = makeModel_upper;
   		 			
   		 			// mdl_num is the first digit run of model_upper and is compared with a short
   		 			// simplex list per PIXMA line. "PIXMA MG2220" gives 2220 and 0, while "PIXMA
   		 			// MG3620" gives 3620 and 3.
   		 			String model = getStringHavingNumbers(model_upper,makeModel_upper);
   		 			if(model_upper.contains("PIXMA") && (model_upper.contains("MG") || model_upper.contains("MP")))
	 				{
   		 				if(model != null)
   		 				{
   		 					int mdl_num = getNumberFromModel(model_upper,makeModel_upper);
   		 					//simplex models
   		 					if((mdl_num == 2220) || (mdl_num == 2120) || (mdl_num == 280))//PIXMA MG2220,MG2120,MP280
   		 						return 0;
   		 				}
	 				}
   		 			if(model_upper.contains("PIXMA") && model_upper.contains("MX"))
	 				{
   		 				if(model != null)
   		 				{
   		 					int mdl_num = getNumberFromModel(model_upper,makeModel_upper);
   		 					//simplex models
   		 					if((mdl_num == 452) || (mdl_num == 432) || (mdl_num == 392) || (mdl_num == 372))//PIXMA MX452,MX432,MX392,MX372 is simplex
   		 						return 0;
   		 				}
	 				}
   		 			if(model_upper.contains("PIXMA") && model_upper.contains("IP"))
	 				{
   		 				if(model != null)
   		 				{
   		 					int mdl_num = getNumberFromModel(model_upper,makeModel_upper);
   		 					//simplex models
   		 					if((mdl_num == 100) || (mdl_num == 2702))//PIXMA IP2702/PIXMA IP100
   		 						return 0;
   		 				}
	 				}
   		 			// PIXMA PRO, SELPHY and LBP6000 names are simplex regardless of number.
   		 			if(model_upper.contains("PIXMA") && model_upper.contains("PRO"))//PIXMA PRO9000MARKII
   		 				return 0;
   		 			if(model_upper.contains("SELPHY"))//canon selphy printer is simplex by default
   		 				return 0;
   		 			if(model_upper.contains("LBP6000"))
   		 				return 0;
   		 			if(model_upper.contains("IMAGE") && model_upper.contains("CLASS"))
	 				{
   		 				if(model != null)
   		 				{
   		 					int mdl_num = getNumberFromModel(model_upper,makeModel_upper);
   		 					// "IMAGECLASS MF4880DW" gives 4880, which is listed, so 0. Numbers not
   		 					// listed fall through to 3.
   		 					if((mdl_num == 530) || (mdl_num == 4880) || (mdl_num == 4770) ||//IMAGECLASS 530:D560/IMAGECLASS MF4880DW/IMAGECLASS D1520
   				 				(mdl_num == 3010) || (mdl_num == 420) || (mdl_num == 4450) ||//i SENSYS MF3010/MF418x/iC MF 445dw
   				 				(mdl_num == 8080) ||//IMAGECLASS MF8080CW
   				 				(mdl_num == 6520))//IMAGECLASS mf624cw
   		 						return 0;
   		 				}
   		 				//other IMAGECLASS models :IMAGECLASS mf series will come under duplex as some are duplex
	 				}
   		 			
   		 			return 3;
   		 		}
   		 		else if(((make_upper != null && make_upper.contains("KONICA")) || makeModel_upper.contains("KONICA")) || 
   		 			((make_upper != null && make_upper.contains("LEXMARK")) || makeModel_upper.contains("LEXMARK")))
   		 		{
   		 			Log.d("GenericPrintService","GPrintModelAnalyser : bydefault returning Duplex model");
   		 			// Both brands in this branch are reported as duplex without further tests.
   		 			return 3;//konica,lexmark
   		 		}
   		 		else if(((make_upper != null && (make_upper.contains("RICOH") || make_upper.contains("AFICIO"))) || makeModel_upper.contains("RICOH") || makeModel_upper.contains("AFICIO")))
   		 		{
   		 			if(model_upper == null)
	 					model_upper = makeModel_upper;
   		 			
   		 			// Only models with SP anywhere in the name can be simplex. "SP 100SU" gives
   		 			// 100 and 0. "SP 213NW" has an N and no D in its token, so 0. "SP 3600DN"
   		 			// gives 3. Every other model returns 3.
   		 			if(model_upper.contains("SP"))
   		 			{
   		 				String model = getStringHavingNumbers(model_upper,makeModel_upper);
   		 			
   		 				if(model != null)
   		 				{
   		 				
   		 					int mdl_num = getNumberFromModel(model_upper,makeModel_upper);
	 					
   		 					if(mdl_num == 100)//SP 100 series
   		 						return 0;
   		 					else if(model.contains("N") && !model.contains("D"))
   		 						return 0;
   		 					else if(model.contains("1200S") || model.contains("3500SF"))
   		 						return 0;//SP 1200Si SP 3500SF
   		 				}
   		 			}
   		 			return 3;
   		 		}
   		 		else if(((make_upper != null && make_upper.contains("LENOVO")) || makeModel_upper.contains("LENOVO")))
   		 		{
   		 			if(model_upper == null)
	 					model_upper = makeModel_upper;
   		 			
   		 			// D, RJ, 4330 or 9525 in the model means duplex; everything else is simplex.
   		 			if(model_upper.contains("D") || model_upper.contains("RJ") || model_upper.contains("4330") || model_upper.contains("9525"))
   		 				return 3;
   		 			else
   		 				return 0;
   		 		}
   		 		else if(((make_upper != null && make_upper.contains("KYOCERA")) || makeModel_upper.contains("KYOCERA")))
	 			{
   		 			Log.d("GenericPrintService","GPrintModelAnalyser : bydefault returning Duplex model");
   		 			return 3;//by default Duplex
	 			}
   		 		else if(((make_upper != null && make_upper.contains("SHARP")) || makeModel_upper.contains("SHARP")))//DX-B35N  
	 			{
	 				if(model_upper == null)
	 					model_upper = makeModel_upper;		 				
	 				
	 				// Only the DX-B line, with or without the hyphen, is simplex.
	 				if(model_upper != null && (model_upper.contains("DX-B") || model_upper.contains("DXB")))
	 	   		 	{   		 	
	 						return 0;		
	 	   		 	}
	 				else
	 					return 3;
	   		 		
	 			}
	 			else if((make_upper != null && make_upper.contains("TOSHIBA")) || makeModel_upper.contains("TOSHIBA"))
	 			{
	 				if(model_upper == null)
	 					model_upper = makeModel_upper;		 				
	 				
	 				// The model is trimmed and upper-cased, so endsWith sees its real last letter:
	 				// a name ending in S is simplex, as is one containing 556, 656, 756 or 856.
	 				if(model_upper.endsWith("S"))
		 				return 0;
	 				else if(model_upper.contains("556") || model_upper.contains("656") || model_upper.contains("756") || model_upper.contains("856"))
		 				return 0;
	 				else
	 					return 3;
	 			}
	 			else if((make_upper != null && make_upper.contains("EPSON")) || makeModel_upper.contains("EPSON"))
	 			{
	 				Log.d("GenericPrintService","GPrintModelAnalyser : bydefault returning Duplex model");
	 				return 3;//by default Duplex
	 			}
	 			else if((make_upper != null && make_upper.contains("BROTHER")) || makeModel_upper.contains("BROTHER"))
	 			{
	 				if(model_upper == null)
	 					model_upper = makeModel_upper;
	 				
	 				String model = getStringHavingNumbers(model_upper,model_upper);
	 				
	 				// A D in the first digit token means duplex first. "HL-L2350DW" gives 3,
	 				// "HL-1110" reaches the HL test and gives 0, and "QL-700" reaches the QL test
	 				// and gives 0. Anything else is duplex.
	 				if(model != null && model.contains("D"))
	 				{
	 					return 3;
	 				}
	 				else if(model_upper.contains("HL") && !model_upper.contains("D"))
	 				{
	 					return 0;
	 				}
	 				else if(model_upper.contains("DCP") && !model_upper.contains("D"))
	 				{
	 					return 0;
	 				}
	 				else if(model_upper.contains("MFC") && !model_upper.contains("D"))
	 				{
	 					return 0;
	 				}
	 				else if(model_upper.contains("QL") || model_upper.contains("TD"))
	 				{
	 					return 0;
	 				}
	 				else
	 				{
		 				return 3;
	 				}
	 			}
	 			else if((make_upper != null && make_upper.contains("OKI")) || makeModel_upper.contains("OKI"))
	 			{
	 				if(model_upper == null)
	 					model_upper = makeModel_upper;		 				
	 				
	 				// A model containing B4600, or with no N at all, is simplex: "OKI C332" gives
	 				// 0. "OKI C532DN" has an N, but its token "C532DN" has a D, so it passes to
	 				// the MC160 and C711WT test and gives 3. "OKI C7200N" gives token "C7200N" and
	 				// 0.
	 				if (!model_upper.contains("B4600") && model_upper.contains("N"))
	 				{
	 					if (model_upper.contains("C") || model_upper.contains("B"))
	 					{
	 						String model = getStringHavingNumbers(model_upper,makeModel_upper);
	 					
	 						if (model.contains("N") && !model.contains("D"))//OKI C 3520 MFP/C 7200n
	 							return 0;
	 					}
	 					
	 					if (model_upper.contains("MC160 MFP") || model_upper.contains("C711WT"))//SUPPORTED IN SIMPLE MODE:: "OKI MC161", "OKI C 711WT"
	 						return 0;
	 					else
	 						return 3;
	 				}
	 				else
	 					return 0;
	 			}
	 			else if((make_upper != null && make_upper.contains("PANASONIC")) || makeModel_upper.contains("PANASONIC"))
	 			{
	 				if(model_upper == null)
	 					model_upper = makeModel_upper;		 				
	 				
	 				// DP with MB, or KX with P, is simplex; all else is duplex.
	 				if(model_upper.contains("DP") && model_upper.contains("MB"))
	 					return 0;
	 				else if(model_upper.contains("KX") && model_upper.contains("P"))
	 					return 0;
	 				else 
	 					return 3;
	 			}
	 			else if(((make_upper != null && (make_upper.contains("HP") || make_upper.contains("HEWLETT-PACKARD"))) || makeModel_upper.contains("HP")))//SUPPORT : HP
	 			{
	 				// PSC is simplex. BUSINESS models are duplex only when the first digit token
	 				// of makeModel holds a D.
	 				if(makeModel_upper.contains("PSC"))
	 				{
	 					return 0;
	 				}				
	   		 		else if(makeModel_upper.contains("BUSINESS"))
	   		 		{	
	   		 			String model = getStringHavingNumbers(model_upper,makeModel_upper);
	 
	   		 			// D alone is in the list, so any D in the token gives 3, and the DTWN, DTN
	   		 			// and DN tests add nothing. Tokens without a D give 0 on both later paths.
	   		 			if(model.contains("DTWN") || 
	   		 			   model.contains("DTN") || 
	   		 			   model.contains("DN") ||
	   		 			   model.contains("D"))//duplex models
	   		 			{
	   		 				return 3;
	   		 			}
	   		 			else if(model != null && model.contains("N"))//OTHER supported models SIMPLEX
	   		 			{
		 					return 0;
		 				}
	   		 			else
	   		 			{
		 					return 0;
		 				}
	   		 		}
	 				else if(makeModel_upper.contains("LASERJET"))
	   		 		{
	 					if(model_upper == null)
	   		 				model_upper = makeModel_upper;
	   		 			
	 					// Tests run in order and the first matching substring decides, so an
	 					// earlier series number can claim a model that a later list also names.
	 					// ENTERPRISE 500 and 600 are simplex unless D or X appears.
	 					if(model_upper.contains("ENTERPRISE") && model_upper.contains("500"))//SIMPLEX BY DEFAULT
	   		 			{
	 						if(model_upper.contains("D") || model_upper.contains("X"))
	 							return 3;
	 						else
	 							return 0;
	   		 			}
	 					else if(model_upper.contains("ENTERPRISE") && model_upper.contains("600"))//SIMPLEX BY DEFAULT
	   		 			{
	 						if(model_upper.contains("D") || model_upper.contains("X"))
	 							return 3;
	 						else
	 							return 0;
	   		 			}
	 					else if(model_upper.contains("ENTERPRISE") && model_upper.contains("700"))
	   		 			{
	 						// ENTERPRISE 700 is duplex only for a 775.
	 						if(model_upper.contains("775"))
	 							return 3;
	 						else
	 							return 0;
	   		 			}
	 					else if(model_upper.contains("ENTERPRISE") && model_upper.contains("FLOW"))//DUPLEX only
	   		 			{
	   		 				return 3;
	   		 			}
	 					else if(model_upper.contains("400") || model_upper.contains("M401"))
	   		 			{
	 						// "LASERJET PRO 400 M401DN" has a D, so 3; "LASERJET PRO 400 M401N"
	 						// gives 0.
	 						if(model_upper.contains("D"))
	 							return 3;
	 						else
	 							return 0;
	   		 			}
	 					else if(model_upper.contains("300"))
	   		 			{
	   		 				return 0;
	   		 			}
	 					else if(model_upper.contains("251"))
		   		 		{
		   		 			return 0;
		   		 		}
	 					else if(model_upper.contains("200") && model_upper.contains("276"))
		   		 		{
		   		 			return 0;
		   		 		}
	 					else if(model_upper.contains("200") && model_upper.contains("251"))
		   		 		{
		   		 			return 0;
		   		 		}
	 					else if(model_upper.contains("200") && model_upper.contains("275"))
		   		 		{
		   		 			return 0;
		   		 		}
	   		 			else if(model_upper.contains("9500"))
	   		 			{
	   		 				// 9500 is tested before 9000, and HDN or GP marks its duplex variants.
	   		 				if(model_upper.contains("HDN") || model_upper.contains("GP"))
	   		 					return 3;
	   		 				else
	   		 					return 0;
	   		 			}
	   		 			else if(model_upper.contains("9000"))
	   		 			{
	   		 				if(model_upper.contains("DN") || model_upper.contains("MFP") || model_upper.contains("LMFP"))
	   		 					return 3;
	   		 				else
	   		 					return 0;
	   		 			}
	   		 			else if(model_upper.contains("9040") || model_upper.contains("9050") ||
	   		 					model_upper.contains("9055") || model_upper.contains("8500") ||
	   		 					model_upper.contains("5550") || model_upper.contains("CP5225") ||
	   		 					model_upper.contains("5200") || model_upper.contains("5100") ||
	   		 					model_upper.contains("4350") || model_upper.contains("CP4005") ||
	   		 					model_upper.contains("P4014") || model_upper.contains("P4015") ||
	   		 					model_upper.contains("CP4025") || model_upper.contains("4100") ||
	   		 					model_upper.contains("3500") || model_upper.contains("3600") ||
	   		 					model_upper.contains("3700") || model_upper.contains("3550") ||
	   		 					model_upper.contains("3800") || model_upper.contains("2300") ||
	   		 					model_upper.contains("2420") || model_upper.contains("2430"))
	   		 			{
	   		 				if(model_upper.contains("D"))
	   		 					return 3;
	   		 				else
	   		 					return 0;
	   		 			}
	   		 			else if(model_upper.contains("9059") || model_upper.contains("CP6015") ||
	   		 					model_upper.contains("CM6030") || model_upper.contains("CM6040") ||
	   		 					model_upper.contains("M3035") || model_upper.contains("1320"))
	   		 			{
	   		 				// 1320 also appears in the simplex list further down, but this branch
	   		 				// comes first, so "LASERJET 1320" returns 3.
	   		 				return 3;
	   		 			}
	   		 			else if(model_upper.contains("8550") || model_upper.contains("8150") ||
	   		 					model_upper.contains("8000"))
	   		 			{
	   		 				if(model_upper.contains("DN") || model_upper.contains("GN") || model_upper.contains("MFP") || model_upper.contains("HN"))
	   		 					return 3;
	   		 				else
	   		 					return 0;
	   		 			}
	   		 			else if(model_upper.contains("M5025") || model_upper.contains("M5035") || 
	   		 					model_upper.contains("CM2320"))
	   		 			{
	   		 				if(model_upper.contains("X"))
	   		 					return 3;
	   		 				else
	   		 					return 0;
	   		 			}
	   		 			else if(model_upper.contains("4700") || model_upper.contains("4600") ||
	   		 					model_upper.contains("4550") || model_upper.contains("4500"))
	   		 			{
	   		 				if(model_upper.contains("D") || model_upper.contains("PH"))
	   		 					return 3;
	   		 				else
	   		 					return 0;
	   		 			}
	   		 			else if(model_upper.contains("CM4730") || model_upper.contains("M4345") ||
	   		 					model_upper.contains("CM3530") || model_upper.contains("CP1514") ||
	   		 					model_upper.contains("CP1515") || model_upper.contains("CP1518") ||
	   		 					model_upper.contains("2200D"))
	   		 			{
	   		 				return 3;
	   		 			}
	   		 			else if(model_upper.contains("4650"))
	   		 			{
	   		 				if(model_upper.contains("D"))
	   		 					return 3;
	   		 				else
	   		 					return 0;
	   		 			}
	   		 			else if(model_upper.contains("P4515") || model_upper.contains("M3027"))
	   		 			{
	   		 				if(model_upper.contains("X"))
	   		 					return 3;
	   		 				else
	   		 					return 0;
	   		 			}
	   		 			else if(model_upper.contains("CP4525") || model_upper.contains("P2014") || 
	   		 					model_upper.contains("P2015") || model_upper.contains("CP2025") ||
	   		 					model_upper.contains("CP2035") || model_upper.contains("CP2055"))
	   		 			{
	   		 				if(model_upper.contains("D") || model_upper.contains("X"))
	   		 					return 3;
	   		 				else
	   		 					return 0;
	   		 			}
	   		 			else if(model_upper.contains("4200") || model_upper.contains("4300"))
	   		 			{
	   		 				// Only DTN suffixes are duplex here, so "4200TN" gives 0.
	   		 				if(model_upper.contains("DTN") || model_upper.contains("DTNSL"))
	   		 					return 3;
	   		 				else
	   		 					return 0;
	   		 			}
	   		 			else if(model_upper.contains("4000") || model_upper.contains("4050") ||
	   		 					model_upper.contains("3200") || model_upper.contains("3300") ||
	   		 					model_upper.contains("2500") || model_upper.contains("2550") ||
	   		 					model_upper.contains("2600") || model_upper.contains("2700") ||
	   		 					model_upper.contains("2800") || model_upper.contains("3020") ||
	   		 					model_upper.contains("3030") || model_upper.contains("3050") ||
	   		 					model_upper.contains("3052") || model_upper.contains("3055") ||
	   		 					model_upper.contains("3100") || model_upper.contains("3150") ||
	   		 					model_upper.contains("1500") || model_upper.contains("2500") ||
	   		 					model_upper.contains("1505") || model_upper.contains("CP152") ||
	   		 					model_upper.contains("P156") || model_upper.contains("1600") ||
	   		 					model_upper.contains("2100") || model_upper.contains("M1120") ||
	   		 					model_upper.contains("M1130") || model_upper.contains("1150") ||
	   		 					model_upper.contains("1160") || model_upper.contains("1200") ||
	   		 					model_upper.contains("1100") || model_upper.contains("1102") ||
	   		 					model_upper.contains("CP1025") || model_upper.contains("1022") ||
	   		 					model_upper.contains("1020") || model_upper.contains("1022") ||
	   		 					model_upper.contains("1018") || model_upper.contains("CM1015") ||
	   		 					model_upper.contains("CM1017") || model_upper.contains("1010") ||
	   		 					model_upper.contains("1012") || model_upper.contains("1015") ||
	   		 					model_upper.contains("P1006") || model_upper.contains("P1007") ||
	   		 					model_upper.contains("P1008") || model_upper.contains("P1009") ||
	   		 					model_upper.contains("P1005") || model_upper.contains("1000") ||
	   		 					model_upper.contains("1005") || model_upper.contains("1300") ||
	   		 					model_upper.contains("1220") || model_upper.contains("M121") ||
	   		 					model_upper.contains("CP1215") || model_upper.contains("CP1217") ||
	   		 					model_upper.contains("CM1312") || model_upper.contains("1300") ||
	   		 					model_upper.contains("CM1319") || model_upper.contains("1320") ||
	   		 					model_upper.contains("1106") || model_upper.contains("1107") ||
	   		 					model_upper.contains("1108") || model_upper.contains("1109") ||
	   		 					model_upper.contains("M112") || model_upper.contains("M113") ||
	   		 					model_upper.contains("1150") || model_upper.contains("1160") ||
	   		 					model_upper.contains("M121") || model_upper.contains("CP1215") ||
	   		 					model_upper.contains("CP1217") || model_upper.contains("CM14"))
	   		 			{
	   		 				// Every name in this list is simplex regardless of its suffix letters,
	   		 				// for example "LASERJET P1006DN" gives 0, because no D test is
	   		 				// applied.
	   		 				return 0;
	   		 			}
	   		 			else if(model_upper.contains("CP3505") || model_upper.contains("CP3525"))
	   		 			{
	   		 				if(model_upper.contains("X") || model_upper.contains("D"))
	   		 					return 3;
	   		 				else
	   		 					return 0;
	   		 			}
	   		 			else if(model_upper.contains("2605"))//HP Laserjet CP2605DN Color Printer
	   		 			{
	   		 				if(model_upper.contains("D"))
	   		 					return 3;
	   		 				else
	   		 					return 0;
	   		 			}
	   		 			else if(model_upper.contains("M2727"))//HP Color Laserjet CM2727nf Multifunction Printer
	   		 			{
	   		 				return 3;
	   		 			}
	 					else if(((model_upper.contains("3000") || model_upper.contains("3005") || model_upper.contains("3015") || model_upper.contains("3011"))) && (model_upper.contains("X") || model_upper.contains("D")))
	   		 			{
	   		 				return 3;
	   		 			}
	 					else if(model_upper.contains("M153") && model_upper.contains("DNF"))
	   		 			{
	   		 				return 3;
	   		 			}
	 					else if(model_upper.contains("P160") && model_upper.contains("DN"))
	   		 			{
	   		 				return 3;
	   		 			}
	 					else if(model_upper.contains("6MP") || model_upper.contains("6P") || 
		 						model_upper.contains("6L") || model_upper.contains("5L") ||
		 						model_upper.contains("5P") || model_upper.contains("5S") ||
		 						model_upper.contains("4L") || model_upper.contains("4MP") ||
		 						model_upper.contains("4S") || model_upper.contains("4ML") ||
		 						model_upper.contains("4LC"))
	 					{
	 						// Names in this list are simplex. A LASERJET matching none of the
	 						// tests leaves this branch and reaches the final default of 3.
	 						return 0;
	 					} 					
	 				}
	 				else if(makeModel_upper.contains("DESKJET"))//duplex by default
	   		   		{
	 					Log.d("GenericPrintService","GPrintModelAnalyser : bydefault returning Duplex model");
	   		   			return 3;
	   		   		}
	 				else if(makeModel_upper.contains("OFFICEJET"))//duplex by default
	   		   		{
	 					Log.d("GenericPrintService","GPrintModelAnalyser : bydefault returning Duplex model");
	   		   			return 3;
	   		   		}
	 				else if(makeModel_upper.contains("DESIGNJET"))//simplex as by default
	   		   		{
	   		   			// DESIGNJET is the one family here reported as simplex.
	   		   			return 0;
	   		   		}
	 				else if(makeModel_upper.contains("PHOTOSMART"))//duplex as by default
	   		   		{
	 					return 3;
	   		   		}
	 				else
	 				{
	 					Log.d("GenericPrintService","GPrintModelAnalyser : bydefault returning Duplex model");
		   		 		return 3;//by default Duplex
	 				}
	 			}
	   		 	else
   		 		{
	   		 		Log.d("GenericPrintService","GPrintModelAnalyser : bydefault returning Duplex model");
	   		 		// A make-model string that matches no brand keyword is treated as duplex.
	   		 		return 3;//by default Duplex
   		 		}
   		 		
   		 		//models not resolved above
   		 		Log.d("GenericPrintService","GPrintModelAnalyser : bydefault returning Duplex model");
   		 		// Reached only after the swallowed exception in the SAMSUNG branch or a LASERJET
   		 		// model that no test matched.
   		 		return 3;//by default Duplex
			}
			catch(Exception e)
			{
				// Any exception, such as a null makeModel or an unterminated ID field, is logged
				// without a stack trace and reported as duplex.
				Log.d("GenericPrintService","GPrintModelAnalyser : error occured in getting Simplex/Duplex:" + e.toString());
				return 3;
			}
		}
		
		/**
		 * Returns the first token of the second argument, split on single spaces, that contains an
		 * ASCII digit, or null when none does. Hyphens do not split, so "MFC-L2710DW" stays one
		 * token. A null second argument throws to the caller's catch.
		 */
		private String getStringHavingNumbers(String model, String makeModel)
		{
			String ret = null;		
			
			String arr[] = makeModel.split(" ");
			for (String tok:arr)
			{
				// matches needs the whole token to fit the pattern, so the leading and trailing .*
				// let the digit sit anywhere; empty tokens from double spaces never match.
				if (tok.matches(".*\\d.*"))
				{
						ret = tok;
						Log.d("GenericPrintService","GPrintModelAnalyser : getStringHavingNumbers : ret :" + ret);
						break;
				}
			}
			return ret;
		}
		
		/**
		 * Returns the first run of digits prefixed by the non-digit character just before it,
		 * trimmed, or null when there are no digits. model_upper is preferred; if both arguments
		 * are null, str.length throws and the block exits to null.
		 */
		private String getNumWithFirstChar(String model_upper, String makeModel_upper)
		{
			
			String str = null;
			if(model_upper != null)//take actual model first and then make&model
				str = model_upper;
			else
				str = makeModel_upper;
			
			flag:
			{
			    
				// Zero marks that no non-digit came before the first digit, so "3570N" yields
				// "3570" with no prefix.
				char myChar = 0;
				StringBuilder myNumbers = new StringBuilder();       
		   
				boolean number_started = false;
			    try 
			    {
				    //search for number
				    for (int i=0; i < str.length(); i++)
				    {
				        if (Character.isDigit(str.charAt(i)))
				        {
				            number_started = true;
				            myNumbers.append(str.charAt(i));
				         }
				        else
				        {
				        	if (number_started)//means we have passed the full number now exit
				        	{
				        		break;
				        	}
				        	else
				        	{
				        		// Overwritten for each non-digit before the number, so only the
				        		// character next to the digits survives: "MX-M364N" keeps M.
				        		myChar = str.charAt(i);
				        	}
				        }
				    }
			    }
			    catch(Exception e)
			    {
			    	// Leaving the labelled block skips the result code and returns null.
			    	break flag;
			    }
			    
			    try 
			    {
				    if (myNumbers != null && myNumbers.length() > 0 )
				    {
				    	if (myChar != 0)
				    	{
				    		// A space prefix is inserted and then removed by trim, so "IMAGERUNNER
				    		// 2520" yields "2520", not " 2520".
				    		myNumbers.insert(0, myChar);
				    	}
				    	
				    	String ret_str = myNumbers.toString().trim();
				    	Log.d("GenericPrintService","GPrintModelAnalyser : getNumWithFirstChar : ret :" + ret_str);
				    	return ret_str;
				    }
			    }
			    catch(Exception e)
			    {
			    	break flag;
			    }
			}
			
			return null;
		}
		
		/**
		 * Returns the first run of digits in model_upper, or in makeModel_upper when model_upper
		 * is null, as an int, or -1 when there are none. "PHASER 6500DN" gives 6500, "MX-3570N"
		 * gives 3570, and "007" gives 7. Callers read -1 as "no number".
		 */
		public int getNumberFromModel(String model_upper, String makeModel_upper)
    	{
			
			String str = null;
			if(model_upper != null)//take actual model first and then make&model
				str = model_upper;
			else
				str = makeModel_upper;
			
			flag:
			{
		        StringBuilder myNumbers = new StringBuilder();       
		        
		        boolean number_started = false;
		        try 
		        {
			        //search for number
			        for (int i=0; i<str.length(); i++)
			        {
			            if (Character.isDigit(str.charAt(i)))
			            {
			                number_started = true;
			                myNumbers.append(str.charAt(i));
			            }
			            else
			            {
			                //first number ended, stop here
			                if (number_started){
			                    // Stopping at the first non-digit after digits means only the
			                    // first run counts: "CM1312 MFP 2" gives 1312.
			                    break;
			                }
			            }
			        }
		        }
		        catch(Exception e)
		        {
		        	break flag;
		        }
		        
		        try 
		        {
			        if (myNumbers != null && myNumbers.length() > 0 )
			        {
			        	String ret_str = myNumbers.toString().trim();
			        	// A digit run too long for an int makes parseInt throw; the catch leaves
			        	// the block and the method returns -1.
			        	int ret = Integer.parseInt(ret_str);
			        	Log.d("GenericPrintService","GPrintModelAnalyser : getNumberFromModel : ret :" + ret);
			        	return ret;
			        }
		        }
		        catch(Exception e)
		        {
		        	break flag;
		        }
			}
	        
	       // -1 is the only non-numeric result. The colour rules that use it either map it to
	       // colour or, in the Lexmark rule, check for it before the "< 400" test.
	       return -1;
    	}
}
