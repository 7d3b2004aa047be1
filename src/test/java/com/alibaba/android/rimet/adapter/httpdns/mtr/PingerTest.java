/*
 * Feeds a ping task's stream parser canned ping output, a header line and two replies read from a
 * StringReader with no process run, and checks that the hop counts two sent, two received and zero
 * loss.
 */
package com.alibaba.android.rimet.adapter.httpdns.mtr;

import static org.junit.Assert.assertEquals;

import java.io.BufferedReader;
import java.io.StringReader;
import java.net.InetAddress;

import org.junit.Test;

public class PingerTest {

    @Test
    public void repliesWithoutLossGiveZeroLoss() throws Exception {
        InetAddress address = InetAddress.getByName("127.0.0.1");
        Hop hop = new Hop(1, address);
        Pinger pinger = new Pinger(new MTRConfig(address, address, 1.0f, 0, 0, 0, 56, false));
        // Inner-class instances need an enclosing instance: the task is made from the pinger and
        // the parser from the task.
        Pinger.ContiniousPingTask task = pinger.new ContiniousPingTask(hop);
        String out = "PING 127.0.0.1 (127.0.0.1) 56(84) bytes of data.\n"
                + "64 bytes from 127.0.0.1: icmp_seq=1 ttl=64 time=0.05 ms\n"
                + "64 bytes from 127.0.0.1: icmp_seq=2 ttl=64 time=0.06 ms\n";
        task.new StreamParser(new BufferedReader(new StringReader(out))).parse();

        // Two reply lines give two sent and two received, so the header line adds to neither
        // count.
        assertEquals(2, hop.getSentCount());
        assertEquals(2, hop.getRecvCount());
        assertEquals(0.0d, hop.getLossPct(), 0.0d);
    }
}
