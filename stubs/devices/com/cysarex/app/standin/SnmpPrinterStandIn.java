// Stands in for a network printer's SNMP agent, a device that is not rebuilt here: SNMP4J's own
// Snmp on UDP 127.0.0.1:161 answering SNMPv1 GET and GETNEXT from the OID table its caller fills.
package com.cysarex.app.standin;

import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.MessageException;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.mp.StatusInformation;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

import java.io.Closeable;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

public class SnmpPrinterStandIn implements CommandResponder, Closeable {
    private final ConcurrentSkipListMap<OID, Variable> mTable = new ConcurrentSkipListMap<OID, Variable>();
    private Snmp mSnmp;

    public SnmpPrinterStandIn put(String oid, int value) {
        mTable.put(new OID(oid), new Integer32(value));
        return this;
    }

    public SnmpPrinterStandIn put(String oid, String value) {
        mTable.put(new OID(oid), new OctetString(value));
        return this;
    }

    public SnmpPrinterStandIn start() throws IOException {
        mSnmp = new Snmp(new DefaultUdpTransportMapping(new UdpAddress("127.0.0.1/161")));
        mSnmp.addCommandResponder(this);
        mSnmp.listen();
        return this;
    }

    @Override
    public void close() throws IOException {
        if (mSnmp != null) {
            mSnmp.close();
            mSnmp = null;
        }
    }

    @Override
    public <A extends Address> void processPdu(CommandResponderEvent<A> event) {
        PDU request = event.getPDU();
        // Only GET and GETNEXT get an answer; any other request, a SET included, is dropped with
        // no response, whereas an SNMPv1 agent answers every SetRequest with a GetResponse, if
        // only to report an error.
        if (request == null || (request.getType() != PDU.GET && request.getType() != PDU.GETNEXT)) {
            return;
        }
        PDU response = (PDU) request.clone();
        response.setType(PDU.RESPONSE);
        for (int i = 0; i < request.size(); i++) {
            OID oid = request.get(i).getOid();
            Map.Entry<OID, Variable> entry = request.getType() == PDU.GETNEXT
                    ? mTable.higherEntry(oid) : mTable.ceilingEntry(oid);
            if (entry == null || (request.getType() == PDU.GET && !entry.getKey().equals(oid))) {
                response.setErrorStatus(PDU.noSuchName);
                response.setErrorIndex(i + 1);
                break;
            }
            response.set(i, new VariableBinding(entry.getKey(), entry.getValue()));
        }
        try {
            event.getMessageDispatcher().returnResponsePdu(event.getMessageProcessingModel(),
                    event.getSecurityModel(), event.getSecurityName(), event.getSecurityLevel(), response,
                    event.getMaxSizeResponsePDU(), event.getStateReference(), new StatusInformation());
        } catch (MessageException e) {
            e.printStackTrace();
        }
        event.setProcessed(true);
    }
}
