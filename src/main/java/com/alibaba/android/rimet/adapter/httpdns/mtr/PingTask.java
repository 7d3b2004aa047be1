/*
 * Runs one ping or ping6 process for a single Hop, using a TTL and settings from an MTRConfig, and
 * reads its output line by line. For each event it records on the Hop the answering address, the
 * ICMP outcome, the sequence number and the round-trip time, then calls the subclass's process. A
 * nonzero TTL limits the run to the first reply line. A TTL of 0 omits the TTL flag and reads
 * until the statistics summary or the end of output. The responseIp field is reset per parse and
 * shows whether any reply named an address.
 */
package com.alibaba.android.rimet.adapter.httpdns.mtr;

import android.os.Build;

import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.calteno.open.foundation.utils.lang.AssertUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;

public abstract class PingTask implements Runnable {

    /**
     * Mutated in place by the parser, so process receives this same object each time.
     */
    private final Hop hop;
    private final int ttl;

    private final String dontFragment;
    private final String typeOfService;
    private final int pingCount;
    private final int packetSize;
    private final InetAddress ownAddress;
    protected String responseIp;

    public PingTask(Hop hop, int ttl, MTRConfig config) {
        this.hop = hop;
        this.ttl = ttl;
        this.dontFragment = config.getDf();
        this.typeOfService = config.getTos();
        this.pingCount = config.getPingCount();
        this.packetSize = config.getPacketSize();
        this.ownAddress = config.getOwnAddress();
    }

    /**
     * Checks run in order and the first match wins, so a line with both "Time to live exceeded"
     * and "filtered" gives TTL_EXCEEDED. "nreachable" matches both capitalisations of
     * "Unreachable", and anything unmatched is OTHER.
     */
    private Hop.ICMP_RESPONSE parseIcmpResponse(String icmpResponse) throws Exception {
        if (icmpResponse.contains("Time to live exceeded"))
            return Hop.ICMP_RESPONSE.TTL_EXCEEDED;
        else if (icmpResponse.contains("filtered"))
            return Hop.ICMP_RESPONSE.FILTERED;
        else if (icmpResponse.contains("nreachable"))
            return Hop.ICMP_RESPONSE.DEST_UNREACHABLE;
        else if (icmpResponse.contains("ping:"))
            return Hop.ICMP_RESPONSE.PING_ERROR;
        else return Hop.ICMP_RESPONSE.OTHER;
    }

    @Override
    public void run() {
        Process p = null;
        try {
            InetAddress targetAddress = hop.getInetAddress();

            StringBuilder cmd = new StringBuilder();

            boolean isIpV6 = false;
            if (targetAddress instanceof Inet6Address) {
                isIpV6 = true;

                cmd.append("ping6");
            } else {
                cmd.append("ping");
            }

            if (ttl != 0)
                if (isIpV6) {
                    cmd.append(" -h").append(ttl);
                } else {
                    cmd.append(" -t").append(ttl);
                }
            if (pingCount != 0) {
                cmd.append(" -c").append(pingCount);
            }
            if (!"".equals(typeOfService))
                cmd.append(" -Q ")
                        .append(typeOfService);
            if (!"".equals(dontFragment))
                cmd.append(" -M ")
                        .append(dontFragment);
            cmd.append(" -s ")
                    .append(packetSize)
                    .append(' ')
                    .append(targetAddress.getHostAddress());
            if (isIpV6 && targetAddress.isLinkLocalAddress())
                // link-local IPv6 targets are scoped with the outgoing interface name
                cmd.append("%").append(NetworkInterface.getByInetAddress(ownAddress).getName());
            // IPv6 commands go to su -c as one string. IPv4 commands are split on single spaces
            // into the argument list, so every flag and value must be separated by exactly one
            // space.
            ProcessBuilder pb = isIpV6 ? new ProcessBuilder("su", "-c", cmd.toString())
                    : new ProcessBuilder(cmd.toString().split(" "));
            // Merging stderr lets error messages reach the parser as ordinary lines.
            pb.redirectErrorStream(true);
            p = pb.start();

            BufferedReader reader =
                    new BufferedReader(new InputStreamReader(p.getInputStream()), 2048);

            StreamParser parser = new StreamParser(reader);
            parser.parse();
            // Output is read to its end before waitFor, so the process cannot block on a full
            // output pipe.
            p.waitFor();

            try {
                p.getInputStream().close();
            } catch (IOException ignored) {
            }
            try {
                p.getOutputStream().close();
            } catch (IOException ignored) {
            }
            try {
                p.getErrorStream().close();
            } catch (IOException ignored) {
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                p.destroyForcibly();
            } else {
                p.destroy();
            }
        } catch (Throwable e) {
            // Any failure, including a process launch error, is handed to AssertUtil.fail instead
            // of propagating out of run.
            AssertUtil.fail(e);
        }
    }

    public abstract void process(Hop hop) throws Exception;

    /**
     * helper class to parse ping output
     */
    public class StreamParser {
        BufferedReader reader;

        StreamParser(BufferedReader reader) {
            this.reader = reader;
        }

        public void parse() {
            try {

                // Reset so the check after the loop knows whether any line in this run named an
                // address.
                responseIp = (null);
                String line;
                while ((line = reader.readLine()) != null) {
                    if (line.startsWith("From ")) { // host is over packet ttl
                        int start = line.indexOf(' ') + 1;
                        int end = line.indexOf("icmp") - 1;
                        if (line.charAt(end - 1) == ':')
                            --end;
                        // IPv4/IPv6 end also matches for "%" (IPv6 link local part)
                        if (line.indexOf('%') != -1)
                            end = line.indexOf('%');
                        responseIp = (line.substring(start, end));
                        String icmpResponse = line.substring(line.substring(line.lastIndexOf('=')).
                                indexOf(' '));
                        // The hop's address is replaced by the responding router's address, so
                        // later HIT comparisons for this Hop use that address.
                        hop.setInetAddress(InetAddress.getByName(responseIp));
                        hop.setIcmpResponse(parseIcmpResponse(icmpResponse));
                        process(hop);
                        // With a TTL set, one reply line is enough for the hop, so reading stops.
                        if (ttl != 0)
                            break;
                    } else if (line.contains("from")) { // valid ping
                        int start = line.indexOf('m') + 2;
                        int end = line.indexOf("icmp") - 1;
                        if (line.charAt(end - 1) == ':')
                            --end;
                        // IPv4/IPv6 end also matches for "%" in case of an IPv6 link local part
                        if (line.indexOf('%') != -1)
                            end = line.indexOf('%');
                        responseIp = (line.substring(start, end));
                        // HIT is set only when the replying address equals the hop's current
                        // address; otherwise the previous ICMP response stays.
                        if (InetAddress.getByName(responseIp).equals(hop.getInetAddress()))
                            hop.setIcmpResponse(Hop.ICMP_RESPONSE.HIT);

                        // The sequence number runs from after "eq=" to the next space, so the
                        // example gives a sent count of 1.
                        int seqIndex = line.indexOf("eq=") + 3;
                        if (seqIndex != -1) hop.setSentCount(StringUtils.
                                parseInt(line.substring(seqIndex, line.indexOf(" ", seqIndex))));

                        // The time lies between the last '=' and the last space, 1.23 in the
                        // example. The previous time is kept as the old value before it is
                        // overwritten.
                        double time = Double.parseDouble(line.
                                substring(line.lastIndexOf('=') + 1, line.lastIndexOf(' ')));
                        hop.setOldCurrent(hop.getCurrentTime());
                        hop.setCurrentTime(time);
                        process(hop);
                        if (ttl != 0)
                            break;
                    } else if (line.contains("ping statistics")) {
                        break;
                    } else if (!(line.contains("PING")) // skip for ping
                            && !line.isEmpty()) {
                        // cannot determine host name, network unreachable, etc
                        System.out.println("UNNORMAL: " + hop.getHop() + " LINE: " + line);
                        // The line is classified from its full text, so the hop is reported with
                        // an error response even though no address was parsed.
                        hop.setIcmpResponse(parseIcmpResponse(line));
                        process(hop);
                    }
                }
                // If no line named an address, for example when no reply arrived, the hop is still
                // passed to process once with whatever state it has.
                if (responseIp == null) {
                    process(hop);
                }
                reader.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
