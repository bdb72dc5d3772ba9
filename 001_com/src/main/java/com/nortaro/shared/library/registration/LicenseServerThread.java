package com.nortaro.shared.library.registration;

import java.io.BufferedReader;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.MulticastSocket;

/**
 * Multicasts the license string and counts the responses from other running copies.
 */

public class LicenseServerThread extends Thread {
  protected DatagramSocket listenSocket = null;
  protected DatagramSocket sendSocket = null;
  protected BufferedReader in = null;
  protected InetAddress group = null;
  
  private int numResponses = 0;
  
  private String licenseString;
  private boolean shouldStillRun = true;
  
  private int receivePortNumber = -1;
  private int sendPortNumber = -1;

  public LicenseServerThread(String newLicenseString) throws IOException {
		this("LicenseServerThread", newLicenseString);
	}
	
	public LicenseServerThread(String str, String newLicenseString) throws IOException {
		super(str);
		licenseString = newLicenseString;
	}
	
  public void initialize() {
    // Calculate the ports from the license number, to use for sending and receiving.
  	String strLsc = License.processLicenseString(licenseString);
    receivePortNumber = 5000;
    for (int i=0; i<strLsc.getBytes().length; i++) {
      receivePortNumber += (int)strLsc.getBytes()[i];
    }
    sendPortNumber = receivePortNumber + 1;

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
    	group = InetAddress.getByName("230.0.0.1");
  	} catch (Exception e) {
      return;
  	}
  }
    
  public void run() {
    try {
      // Send the license string to the correct socket, to find out if a copy of this
      // application is already running.
  	  byte[] buf = licenseString.getBytes();
      DatagramPacket packet = new DatagramPacket(buf, buf.length, group, receivePortNumber);
      sendSocket.send(packet);
      
      while (shouldStillRun) {
        // Listen for responses. If there are none, then the license is available for use by this copy.
        buf = new byte[256];
        packet = new DatagramPacket(buf, buf.length);
        try {
          listenSocket.receive(packet);
        } catch (Exception e) {
          return;
        }

        numResponses++;
        String receivedLicenseString = new String(packet.getData());
      }
      
    } catch (IOException e) {
    }
  }
	
  public int getNumReponses() {
  	return numResponses;
  }

  public void closeSockets() {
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

  public static void main(String [] args) {
  	try{
		License aLicense = new License("XXX XXXX XXXX" );
		aLicense.getCodeValidity();
    	aLicense.areLicenseDigitsValid();
  	} catch (Exception e) {
  	}
	}
    
}
