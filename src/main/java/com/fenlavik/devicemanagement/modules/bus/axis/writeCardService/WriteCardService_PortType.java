/*
 * Declares the remote write-card operations; each string operation takes one request string and
 * returns one response string.
 */
package com.fenlavik.devicemanagement.modules.bus.axis.writeCardService;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface WriteCardService_PortType extends Remote {

		public String getImsi(String request) throws RemoteException;
		public String setImsi(String request) throws RemoteException;
		public String resetCardInfo(String request) throws RemoteException;

		/**
		 * Also declared as a remote call, but it returns nothing.
		 */
		public void main(String[] args) throws RemoteException;
}
