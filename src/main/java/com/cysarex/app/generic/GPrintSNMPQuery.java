/*
 * Queries a printer over SNMPv1 for its paper sizes, color support, duplex modes and page
 * languages, and checks whether it answers at all. Each public method resolves the host and builds
 * a CommunityTarget for UDP port 161 with community "public", a 1.5 s timeout and two retries. It
 * then sends GET or GETNEXT requests through one shared Snmp session, which StartSnmp creates on
 * first use. Single values are read by two private helpers, one for strings and one for integers,
 * which return null or -1 on failure. getDuplexBySNMP uses the session without starting it, so
 * StartSnmp must run first, as isSupportDuplex does.
 */
package com.cysarex.app.generic;

import android.util.Log;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.event.ResponseEvent;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.SMIConstants;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

public class GPrintSNMPQuery {
  /**
   * Column walked by getDuplexBySNMP; each row's INTEGER value is mapped to a duplex mode name.
   */
  private static final OID prtMediaPathTypeOid = new OID("1.3.6.1.2.1.43.13.4.1.9");
  /**
   * Root probed by getPrinterStatus with one GETNEXT; any answer under it counts as a printer.
   */
  private static final OID PRINTER_OID = new OID(new int[] { 1, 3, 6, 1, 2, 1, 43 });
  /**
   * Shared session, null until StartSnmp runs; every send in this class goes through it.
   */
  private Snmp snmp;

  /**
   * Creates the session only once, so repeated calls are cheap and later calls reuse the same UDP
   * transport.
   */
  public void StartSnmp()
    throws IOException
  {
    if (this.snmp == null)
    {
      DefaultUdpTransportMapping transport = new DefaultUdpTransportMapping();
      this.snmp = new Snmp(transport);
      // listen() starts the transport's receive side; without it replies to sent requests would
      // not be received.
      transport.listen();
    }
  }

  /**
   * Returns seven 0/1 flags, or null when the session can't start, the host can't be resolved, a
   * read fails or no tray answers. Index 0 is set only when a tray's range fits A3;
   * updatePaperSizeList sets indexes 1 to 6 for every tray it is given.
   */
  public List<Integer> getMediaSizes(String printerIp)
  {
    List<Integer> mediaSizes_list = new ArrayList<Integer>();
    int j;
    // All seven flags start at 0, so a flag stays 0 unless some tray sets it.
    for (j = 0; j < 7; j++)
      mediaSizes_list.add(0);
    try
    {
      StartSnmp();
    }
    catch (IOException e1)
    {
      e1.printStackTrace();
      return null;
    }

    InetAddress inetAddress = null;
    try {
      inetAddress = InetAddress.getByName(printerIp);
    }
    catch (UnknownHostException e) {
      Log.e("GenericPrintService", "Cannot get Media sizes by SNMP:" + e.toString());
      e.printStackTrace();
      return null;
    }

    UdpAddress targetAddress = new UdpAddress(inetAddress, 161);
    CommunityTarget target = new CommunityTarget();
    target.setCommunity(new OctetString("public"));
    target.setAddress(targetAddress);

    // With two retries each request can be sent up to three times, so an unreachable host costs
    // about 4.5 s per read.
    long timeout = 1500L;
    int retryCount = 2;
    target.setRetries(retryCount);
    target.setTimeout(timeout);
    // SNMPv1, sent to the standard agent port 161 with community "public".
    target.setVersion(SnmpConstants.version1);

    String oid_media_unit = "";
    String oid_media_max_x = "";
    String oid_media_max_y = "";
    String oid_media_min_x = "";
    String oid_media_min_y = "";

    int counter = 1;
    int tray_count = 0;
    int size_unit = 0;
    int size_unit_max_x = 0; int size_unit_max_y = 0; int size_unit_min_x = 0; int size_unit_min_y = 0;

    List<Integer> media_tray_size = new ArrayList<Integer>();
    // Runs once: the probe section loops by continue, and the break at the end leaves with the
    // filled list.
    while (true) { 
      // Probes the unit for tray indexes 1, 2 and 3 in order; the first -1 or finishing index 3
      // ends the probe.
      oid_media_unit = "1.3.6.1.2.1.43.13.4.1.3.1." + Integer.toString(counter);
      try {
        size_unit = getResultBySNMPINT(target, new OID(oid_media_unit));
      }
      catch (IOException e) {
        Log.e("GenericPrintService", "Cannot get Media sizes by SNMP:" + e.toString());
        e.printStackTrace();
        return null;
      }
  
      if (size_unit != -1) {
        media_tray_size.add(size_unit);
        tray_count++;
      }
      counter++;
      // Trace: indexes 1 and 2 answer and 3 gives -1, so counter ends at 4 and tray_count is 2. If
      // index 2 gives -1 first, tray_count is 1 and index 3 is never read.
      if ((size_unit != -1) && (counter < 4)) {
        continue;
      }

      Log.d("GenericPrintService", "GPrintSNMPQuery : getMediaSizes :tray_count:" + tray_count);

      if (tray_count == 0) {
        return null;
      }
      for (j = 0; j < tray_count; j++)
      {
        Log.d("GenericPrintService", "GPrintSNMPQuery : getMediaSizes :units:" + String.valueOf(media_tray_size.get(j)));
      }
  
      // Trays found are always indexes 1..tray_count in a row, so media_tray_size.get(counter2 -
      // 1) holds the unit of tray counter2.
      int counter2 = 1;
      do
      {
        oid_media_max_y = "1.3.6.1.2.1.43.13.4.1.5.1." + Integer.toString(counter2);
        oid_media_max_x = "1.3.6.1.2.1.43.13.4.1.6.1." + Integer.toString(counter2);
        oid_media_min_y = "1.3.6.1.2.1.43.13.4.1.7.1." + Integer.toString(counter2);
        oid_media_min_x = "1.3.6.1.2.1.43.13.4.1.8.1." + Integer.toString(counter2);

        try {
          size_unit_max_y = getResultBySNMPINT(target, new OID(oid_media_max_y));
          size_unit_max_x = getResultBySNMPINT(target, new OID(oid_media_max_x));
          size_unit_min_y = getResultBySNMPINT(target, new OID(oid_media_min_y));
          size_unit_min_x = getResultBySNMPINT(target, new OID(oid_media_min_x));

          // One missing dimension on any tray drops the whole result to null, even if earlier
          // trays already set flags.
          if ((size_unit_max_y == -1) || (size_unit_max_x == -1) || (size_unit_min_y == -1) || (size_unit_min_x == -1))
          {
            return null;
          }
        }
        catch (IOException e) 
        {
          Log.e("GenericPrintService", "Cannot get Media sizes by SNMP:" + e.toString());
          e.printStackTrace();
          return null;
        }

        Log.d("GenericPrintService", "GPrintSNMPQuery : getMediaSizes :size_unit_max_y:" + size_unit_max_y + ", size_unit_max_x:" + size_unit_max_x + ", size_unit_min_y:" + size_unit_min_y + ", size_unit_min_x:" + size_unit_min_x);

        // The int sizes widen to float for the division inside updatePaperSizeList.
        updatePaperSizeList(size_unit_max_x, size_unit_max_y, size_unit_min_x, size_unit_min_y, mediaSizes_list, media_tray_size.get(counter2 - 1));
        counter2++;
      } while (counter2 <= tray_count);

      for (j = 0; j < mediaSizes_list.size(); j++)
      {
        Log.d("GenericPrintService", "GPrintSNMPQuery : getMediaSizes paper supported: " + String.valueOf(mediaSizes_list.get(j)));
      }
      break;
    }
    return mediaSizes_list;
  }

  /**
   * Returns 1 for color, 0 for black only or an empty reply, and -1 when no colorant is read or a
   * walk request fails; resolution and send failures are thrown as IOException. Each walked value
   * is a row number into a second column, whose string at that row is the colorant name.
   */
  public int IsPrinterColorModelBySNMP(String printerIp)
    throws IOException
  {
    StartSnmp();

    InetAddress inetAddress = InetAddress.getByName(printerIp);

    UdpAddress targetAddress = new UdpAddress(inetAddress, 161);

    CommunityTarget target = new CommunityTarget();
    target.setCommunity(new OctetString("public"));
    target.setAddress(targetAddress);

    long timeout = 1500L;
    int retryCount = 2;
    target.setRetries(retryCount);
    target.setTimeout(timeout);
    target.setVersion(SnmpConstants.version1);

    OID rootOID = new OID("1.3.6.1.2.1.43.11.1.1.3");
    OID currentOID = rootOID;

    List<String> color = new ArrayList<String>();

    while (currentOID.startsWith(rootOID)) {
      PDU pdu = new PDU();
      pdu.add(new VariableBinding(new OID(currentOID)));
      // GETNEXT: each reply holds the next OID after the one sent. The walk ends once that OID
      // leaves rootOID. Any error status ends the walk with -1, even if colorants were already read.
      pdu.setType(PDU.GETNEXT);
  
      ResponseEvent response = this.snmp.send(pdu, target);

      if (response == null) {
        return -1;
      }
      if (response.getResponse() == null) {
        return -1;
      }
      if (response.getResponse().getErrorStatus() != PDU.noError) {
        return -1;
      }
      if (response.getResponse().size() == 0) {
        return 0;
      }
      for (int i = 0; i < response.getResponse().size(); i++)
      {
        VariableBinding varBind = response.getResponse().get(i);

        String colorant = null;

        if ((varBind.getSyntax() != SMIConstants.EXCEPTION_NO_SUCH_INSTANCE) && (varBind.getSyntax() != SMIConstants.EXCEPTION_NO_SUCH_OBJECT) && (varBind.getOid().startsWith(rootOID))) {
          // Trace: a walked value of 2 reads 1.3.6.1.2.1.43.12.1.1.4.1.2 by GET.
          String column_oid = "1.3.6.1.2.1.43.12.1.1.4.1." + Integer.toString(varBind.getVariable().toInt());
          colorant = getResultBySNMP(target, new OID(column_oid));
          Log.d("GenericPrintService", "GPrintSNMPQuery : IsPrinterColorModelBySNMP : color :" + colorant);
  
          // A row that doesn't answer with an OCTET STRING is left out and does not count as a
          // failure.
          if (colorant != null) {
            color.add(colorant);
          }
        }
        // The next GETNEXT starts from this OID; a binding outside rootOID ends the outer loop.
        currentOID = varBind.getOid();
      }

    }

    if ((color == null) || (color.size() <= 0)) {
      return -1;
    }
    // Any colorant other than black means a color printer
    for (String c : color)
    {
      // The compare is case-insensitive: ["Black"] gives 0, ["black", "cyan"] gives 1.
      if (c.toLowerCase().equals("black")) {
        continue;
      }
      return 1;
    }
    return 0;
  }

  /**
   * Returns 0 for none or failure, 1 for long-edge only, 2 for short-edge only and 3 for both, so
   * bit 0 marks long-edge and bit 1 short-edge.
   */
  public int isSupportDuplex(String printerIp) {
    int capabilities = 0;
    try
    {
      // Starts the session first, which getDuplexBySNMP needs and doesn't do itself.
      StartSnmp();
      List<String> duplexList = getDuplexBySNMP(printerIp);
  
      Log.d("GenericPrintService", "GPrintSNMPQuery : isSupportDuplex : dup :" + duplexList);

      if (duplexList == null)
      {
        return capabilities;
      }
  
      if ((duplexList.contains("longEdgeBindingDuplex")) && (duplexList.contains("shortEdgeBindingDuplex")))
      {
        capabilities = 3;
      }
      else if (duplexList.contains("longEdgeBindingDuplex"))
      {
        capabilities = 1;
      }
      else if (duplexList.contains("shortEdgeBindingDuplex"))
      {
        capabilities = 2;
      }
    }
    catch (IOException e)
    {
      return capabilities;
    }

    return capabilities;
  }

  /**
   * Walks prtMediaPathTypeOid with GETNEXT and returns each row's mode name in walk order,
   * duplicates included, or null when a request fails or a reply is empty. The session must
   * already exist. Trace: rows with values 3 and 5 give ["longEdgeBindingDuplex", "simplex"].
   */
  public List<String> getDuplexBySNMP(String printerIp) throws IOException
  {
    InetAddress inetAddress = InetAddress.getByName(printerIp);

    UdpAddress targetAddress = new UdpAddress(inetAddress, 161);

    CommunityTarget target = new CommunityTarget();
    target.setCommunity(new OctetString("public"));
    target.setAddress(targetAddress);

    long timeout = 1500L;
    int retryCount = 2;
    target.setRetries(retryCount);
    target.setTimeout(timeout);
    target.setVersion(SnmpConstants.version1);

    Map<Integer, String> responses = new HashMap<Integer, String>();

    // Maps values 1 to 5; any other INTEGER adds a null entry to duplexModes, which the contains
    // checks in isSupportDuplex pass over.
    responses.put(1, "other");
    responses.put(2, "unknown");
    responses.put(3, "longEdgeBindingDuplex");
    responses.put(4, "shortEdgeBindingDuplex");
    responses.put(5, "simplex");

    OID mainOid = prtMediaPathTypeOid;
    OID curOID = prtMediaPathTypeOid;

    List<String> duplexModes = new ArrayList<String>();

    while (curOID.startsWith(mainOid)) {
      PDU pdu = new PDU();
      pdu.add(new VariableBinding(new OID(curOID)));
      pdu.setType(PDU.GETNEXT);

      ResponseEvent response = this.snmp.send(pdu, target);

      if (response == null) {
        return null;
      }
      if (response.getResponse() == null) {
        return null;
      }
      if (response.getResponse().getErrorStatus() != PDU.noError) {
        return null;
      }

      if (response.getResponse().size() == 0) {
        return null;
      }
      for (int i = 0; i < response.getResponse().size(); i++)
      {
        VariableBinding varBind = response.getResponse().get(i);

        // Only INTEGER bindings under the column are decoded, which the cast to Integer32 below
        // relies on.
        if ((varBind.getSyntax() != SMIConstants.EXCEPTION_NO_SUCH_INSTANCE) && (varBind.getSyntax() != SMIConstants.EXCEPTION_NO_SUCH_OBJECT) && (varBind.getSyntax() == SMIConstants.SYNTAX_INTEGER)
            && (varBind.getVariable() != null) && (varBind.getOid().startsWith(mainOid)))
        {
          Integer32 mediaPathType = (Integer32)varBind.getVariable();
          String duplexMode = responses.get(mediaPathType.getValue());
          duplexModes.add(duplexMode);
        }

        curOID = varBind.getOid();
      }
    }
    return duplexModes;
  }

  /**
   * Returns every interpreter description, then the level strings naming PCL or PostScript, both
   * in index order in one list, so one language may appear twice. Resolution and send errors are
   * thrown.
   */
  public List<String> getLanguageBySNMP(String printerIp) throws IOException
  {
    StartSnmp();
    InetAddress inetAddress = InetAddress.getByName(printerIp);

    UdpAddress targetAddress = new UdpAddress(inetAddress, 161);

    CommunityTarget target = new CommunityTarget();
    target.setCommunity(new OctetString("public"));
    target.setAddress(targetAddress);

    long timeout = 1500L;
    int retryCount = 2;
    target.setRetries(retryCount);
    target.setTimeout(timeout);
    target.setVersion(SnmpConstants.version1);

    List<String> languages = new ArrayList<String>();

    boolean foundLanguages = true;
    int counter = 1;
    // Reads indexes 1, 2, 3 and so on until the first one without a string, so a gap in the index
    // numbers hides all rows after it.
    while (foundLanguages)
    {
      String languageColumn = "1.3.6.1.2.1.43.15.1.1.5.1." + Integer.toString(counter);
      String language = getResultBySNMP(target, new OID(languageColumn));

      if (language != null) {
        Log.d("GenericPrintService", "GPrintSNMPQuery : prtInterpreterDescription : lang=" + language);
        languages.add(language);
        counter++;
      }
      else
      {
        foundLanguages = false;
      }
    }
    foundLanguages = true;
    counter = 1;

    while (foundLanguages)
    {
      String languageColumn = "1.3.6.1.2.1.43.15.1.1.3.1." + Integer.toString(counter);
      String language = getResultBySNMP(target, new OID(languageColumn));

      if (language != null) {
        Log.d("GenericPrintService", "GPrintSNMPQuery : prtInterpreterLangLevel : lang=" + language);
        // Upper-casing makes the match case-insensitive; the PS test also accepts any string
        // containing those two letters.
        if ((language.toUpperCase().contains("PCL")) || (language.toUpperCase().contains("POSTSCRIPT")) || (language.toUpperCase().contains("PS")))
        {
          languages.add(language);
        }
        counter++;
      } else {
        foundLanguages = false;
      }
    }

    return languages;
  }

  /**
   * Returns null on a failed send or error status; getLanguageBySNMP treats null as the end of a
   * table, and IsPrinterColorModelBySNMP skips that row.
   */
  private String getResultBySNMP(CommunityTarget target, OID base)
    throws IOException
  {
    PDU pdu = new PDU();
    pdu.add(new VariableBinding(base));
    // GET: only the exact OID requested is read, so a missing row comes back as an exception
    // binding or an error status.
    pdu.setType(PDU.GET);

    ResponseEvent response = this.snmp.send(pdu, target);

    if (response == null) {
      return null;
    }
    if (response.getResponse() == null) {
      return null;
    }
    if (response.getResponse().getErrorStatus() != PDU.noError) {
      return null;
    }
    String result = null;

    for (int i = 0; i < response.getResponse().size(); i++)
    {
      VariableBinding varBind = response.getResponse().get(i);

      // The noSuchObject and noSuchInstance exception values carry no data and are skipped.
      if ((varBind.getSyntax() == SMIConstants.EXCEPTION_NO_SUCH_INSTANCE) || (varBind.getSyntax() == SMIConstants.EXCEPTION_NO_SUCH_OBJECT)) {
        continue;
      }
      // Only an OCTET STRING binding counts. The first one found is returned, otherwise
      // null.
      if (varBind.getSyntax() == SMIConstants.SYNTAX_OCTET_STRING) {
        if (varBind.getVariable() != null) {
          result = varBind.getVariable().toString();
          break;
        }
      }
    }

    return result;
  }

  // Returns 1 if the host answers with an OID under the Printer MIB, 0 otherwise
  public int getPrinterStatus(String ip)
  {
    // Every exception ends in 0.
    int ret_val = 0;
    try {
      StartSnmp();
      // An unknown host throws here and is caught below, so it yields 0 like a silent host.
      InetAddress inetAddress = InetAddress.getByName(ip);

      UdpAddress targetAddress = new UdpAddress(inetAddress, 161);

      CommunityTarget target = new CommunityTarget();
      target.setCommunity(new OctetString("public"));
      target.setAddress(targetAddress);

      long timeout = 1500L;
      int retryCount = 2;
      target.setRetries(retryCount);
      target.setTimeout(timeout);
      target.setVersion(SnmpConstants.version1);

      PDU pdu = new PDU();
      pdu.add(new VariableBinding(new OID(PRINTER_OID)));
      pdu.setType(PDU.GETNEXT);

      ResponseEvent response = this.snmp.send(pdu, target);

      if (response == null) {
        return ret_val;
      }
      if (response.getResponse() == null) {
        return ret_val;
      }
      if (response.getResponse().getErrorStatus() != PDU.noError) {
        return ret_val;
      }

      // Exactly one binding is expected, since one OID was sent.
      if (response.getResponse().size() != 1) {
        return ret_val;
      }

      VariableBinding varBind = response.getResponse().get(0);
      // Trace: a reply OID such as 1.3.6.1.2.1.43.5.1 starts with the root and gives 1; one from a
      // later subtree such as 1.3.6.1.2.1.44 gives 0.
      if (varBind.getOid().startsWith(PRINTER_OID)) {
        ret_val = 1;
      }
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
    return ret_val;
  }

  /**
   * Converts one tray's size range to inches by the paper unit and sets flags in mediaSizes, which
   * must hold at least seven entries.
   */
  private void updatePaperSizeList(float size_unit_max_x, float size_unit_max_y, float size_unit_min_x, float size_unit_min_y, List<Integer> mediaSizes, int paper_unit)
  {
    float f_size_unit_min_y;
    float f_size_unit_min_x;
    float f_size_unit_max_x;
    float f_size_unit_max_y;
    float unit_divide = -1.0F;

    Log.d("GenericPrintService", "GPrintSNMPQuery : updatePaperSizeList unit:" + paper_unit);
    // Convert to inches: 3 = ten-thousandths of an inch, 4 = micrometers
    if (paper_unit == 3)
      unit_divide = 10000.0F;
    else if (paper_unit == 4) {
      // Trace: a 420000 micrometer long side gives 420000 / 25400 = 16.54 in, which passes the
      // 16.5 test; in unit 3 the same side would be about 165354.
      unit_divide = 25400.0F;
    }
    // For any other unit the divisor stays -1, so positive sizes turn negative and the A3 test
    // below fails.
    f_size_unit_max_x = size_unit_max_x / unit_divide;
    f_size_unit_max_y = size_unit_max_y / unit_divide;
    f_size_unit_min_x = size_unit_min_x / unit_divide;
    f_size_unit_min_y = size_unit_min_y / unit_divide;

    Log.d("GenericPrintService", "GPrintSNMPQuery : updatePaperSizeList f_max_x:" + f_size_unit_max_x);
    Log.d("GenericPrintService", "GPrintSNMPQuery : updatePaperSizeList f_max_y:" + f_size_unit_max_y);
    Log.d("GenericPrintService", "GPrintSNMPQuery : updatePaperSizeList f_min_x:" + f_size_unit_min_x);
    Log.d("GenericPrintService", "GPrintSNMPQuery : updatePaperSizeList f_min_y:" + f_size_unit_min_y);

    // A3 (11.7 x 16.5 in) fits within the supported range
    if ((16.5D <= f_size_unit_max_y) && (16.5D >= f_size_unit_min_y) && (11.7D <= f_size_unit_max_x) && (11.7D >= f_size_unit_min_x))
    {
      mediaSizes.set(0, 1);
    }

    // Indexes 1 to 6 are set for every tray, whatever its range or unit.
    mediaSizes.set(1, 1);
    mediaSizes.set(2, 1);
    mediaSizes.set(3, 1);
    mediaSizes.set(4, 1);
    mediaSizes.set(5, 1);
    mediaSizes.set(6, 1);
  }

  /**
   * Reads one INTEGER value. -1 is the failure result, so a real value of -1 cannot be
   * told apart from a missing one.
   */
  private int getResultBySNMPINT(CommunityTarget target, OID base)
    throws IOException
  {
    PDU pdu = new PDU();
    pdu.add(new VariableBinding(base));
    pdu.setType(PDU.GET);

    ResponseEvent response = this.snmp.send(pdu, target);

    if (response == null) {
      Log.d("GenericPrintService", "response == null");
      return -1;
    }
    if (response.getResponse() == null) {
      Log.d("GenericPrintService", "response == null 1");
      return -1;
    }
    if (response.getResponse().getErrorStatus() != PDU.noError) {
      Log.d("GenericPrintService", "SNMP_ERROR_SUCCESS");
      return -1;
    }

    // Returns the first INTEGER binding; a reply with only exception or non-INTEGER bindings falls
    // through to -1.
    for (int i = 0; i < response.getResponse().size(); i++)
    {
      Log.d("GenericPrintService", "GPrintSNMPQuery : getResultBySNMPINT : CONTINUE");

      VariableBinding varBind = response.getResponse().get(i);

      if ((varBind.getSyntax() == SMIConstants.EXCEPTION_NO_SUCH_INSTANCE) || (varBind.getSyntax() == SMIConstants.EXCEPTION_NO_SUCH_OBJECT)) {
        continue;
      }
      if (varBind.getSyntax() == SMIConstants.SYNTAX_INTEGER) {
        if (varBind.getVariable() != null) {
          return varBind.getVariable().toInt();
        }
      }
    }

    return -1;
  }
}
