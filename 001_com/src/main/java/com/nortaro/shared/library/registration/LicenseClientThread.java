/*
 * Answers other running copies that multicast the same license. initialize() derives a pair of
 * ports from the processed license string, opens a socket on each and joins the multicast group on
 * the listening one. run() then receives datagrams in a loop. When a payload processes to the same
 * value as this thread's own license, it replies to the sender's address with the raw license
 * bytes. initialize() must finish before start(), because run() uses the sockets it creates.
 * stopThread() only clears the loop flag, so a blocked receive ends when a packet arrives or when
 * closeSockets() closes the listening socket and makes receive throw.
 */
package com.nortaro.shared.library.registration;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;

/**
 * Answers multicast queries from other running copies that use the same license.
 */

public class LicenseClientThread extends Thread {
	MulticastSocket listenSocket;
	MulticastSocket sendSocket;
	InetAddress groupAddress;
	  
	private boolean shouldStillRun = true;
	private String licenseString;

	private int receivePortNumber = -1; // 5000 + (sum of the bytes of the processed license string);
	private int sendPortNumber = -1; // receivePortNumber + 1;

	public LicenseClientThread(String newLicenseString) throws IOException {
		this("LicenseClientThread", newLicenseString);
	}
	
	public LicenseClientThread(String str, String newLicenseString) throws IOException {
		super(str);
		licenseString = newLicenseString;
	}
	
  public void initialize() {
  	String strLsc = License.processLicenseString(licenseString);
    receivePortNumber = 5000;
    // Bytes are signed, so non-ASCII characters lower the sum. For a processed string "AB" the
    // receive port is 5000 + 65 + 66 = 5131 and the send port is 5132.
    for (int i=0; i<strLsc.getBytes().length; i++) {
      receivePortNumber += (int)strLsc.getBytes()[i];
    }
    sendPortNumber = receivePortNumber + 1;

  	// Each step returns at once on failure, which leaves the later sockets or the group unset.
  	try {
    	listenSocket = new MulticastSocket(receivePortNumber);
  	} catch (Exception e) {
  		return;
  	}

  	try {
  		sendSocket = new MulticastSocket(sendPortNumber);
  	}catch (Exception e) {
  		return;
  	}
  	
  	try {
    	groupAddress = InetAddress.getByName("230.0.0.1");
  	} catch (Exception e) {
      return;
  	}

  	try {
    	listenSocket.joinGroup(groupAddress);
  	} catch (Exception e) {
  		return;
  	}
  }
    
  public void run() {
    try {
      while (shouldStillRun) {
        byte[] buf = new byte[256];
        DatagramPacket packet = new DatagramPacket(buf, buf.length);
        try {
          listenSocket.receive(packet);
        } catch (Exception e) {
          return;
        }

        String receivedLicenseString = new String(packet.getData());
        receivedLicenseString = License.processLicenseString(receivedLicenseString);
        if (receivedLicenseString.equals(License.processLicenseString(licenseString))) {
        	buf = licenseString.getBytes();

          // send the response to the sender at "address" and "port"
          InetAddress address = packet.getAddress();
          // The reply goes to the receive port number rather than the sender's source port, so the
          // querying side must listen on that same derived port.
          int port = receivePortNumber;
          packet = new DatagramPacket(buf, buf.length, address, port);
          sendSocket.send(packet);
        }
      }

      listenSocket.leaveGroup(groupAddress);
      listenSocket.close();
    } catch (IOException e) {
    }
  }

  public void closeSockets() {
    try {
      InetAddress groupAddress = InetAddress.getByName("230.0.0.1");
      listenSocket.leaveGroup(groupAddress);
    } catch (Exception e) {}

    try {
	    listenSocket.close();
    } catch (Exception e) {}

    try {
      sendSocket.close();
    } catch (Exception e) {}
  }
  
  public void stopThread() {
    shouldStillRun = false;
  }

}
