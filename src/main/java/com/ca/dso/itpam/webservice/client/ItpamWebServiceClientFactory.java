package com.ca.dso.itpam.webservice.client;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

	public class ItpamWebServiceClientFactory {
		
		public static final String CACOPYRIGHT = "(c) 2009 CA.  All rights reserved.";
		private static Logger logger = Logger.getRootLogger();
		private String m_strExceptionMessage = "";
		/**
		 * Holds the last client built. It is only assigned on success, so a failed call leaves any
		 * earlier client in place.
		 */
		private ItpamWebServiceClient itpamWebServiceClient = null;
		
		public ItpamWebServiceClientFactory() {
		}
		
		public class ItpamWebServiceClientFactoryException extends Exception {
			private static final long serialVersionUID = -824642838757410184L;
			private final String m_strMessage = m_strExceptionMessage;

			@Override
		    public String getMessage() {
		        // The message is the enclosing factory's field as it stood when the exception was
		        // created. This class is an inner class, so it can only be created through a
		        // factory instance.
		        return m_strMessage;
		    }
		}
		
		/**
		 * 
		 * @param strTargetEndpointVersion
		 * 					String containing the product version of the end point.
		 * 					Example: "3.00", "4.00", etc.
		 * 					When empty, the version retrieved from the server is used.
		 * @param strTargetEndpointURI
		 * 					String containing the URI of the service.
		 * 					Example: http://pam.example:8180/itpam/tasks.
		 * @param strUser
		 * 					String containing the server-side user name
		 * @param strPassword
		 * 					String containing the password value matching
		 * 					the user name given
		 */
		public ItpamWebServiceClient getInstanceOf( String strTargetEndpointVersion, 
													String strTargetEndpointURI, 
													String strUser, 
													String strPassword ) throws ItpamWebServiceClientFactoryException {
			
			// This is the root logger, so switching it OFF silences every logger that inherits
			// from root, not just this class.
			if( !logger.getAllAppenders().hasMoreElements() ) {
				logger.setLevel( Level.OFF );
			}
			
			logger.debug("Attemtpting to get instance of ITPAM web service client");
			m_strExceptionMessage = "";
					
			try {
				
				String retrievedStrTargetEndpointVersion = "";
				
				// Try with the 3.0 web service client to retrieve the PAM server version
				ItpamWebServiceClient client = new ItpamWebServiceClient_3_0( strTargetEndpointVersion, 
				 		  						strTargetEndpointURI, 
				 		  						strUser, 
				 		  						strPassword 
								);
				// The 3.0 client probes first. Any exception falls back to the 4.0 client. If that
				// probe also throws, the outer catch reports it as an unexpected exception.
				try {
					retrievedStrTargetEndpointVersion = client.getITPamVersionInfo();
					logger.debug( 
							new StringBuilder("Retrieved PAM server version: ")
							.append(retrievedStrTargetEndpointVersion )
							.toString() 
							);
				} catch(Exception ex) {
					
					logger.debug("Unable to retrieve PAM server version with 3.0 client... Trying with 4.0 client.");
						
						// Trying with a 4.0 web service client
						client = new ItpamWebServiceClient_4_0( strTargetEndpointVersion, 
																	strTargetEndpointURI, 
																	strUser, 
																	strPassword 
														);
						retrievedStrTargetEndpointVersion = client.getITPamVersionInfo();
						logger.debug( new StringBuilder("Retrieved PAM server version: ")
								.append(retrievedStrTargetEndpointVersion )
								.toString() );
				}
				
				float retrievedFVersion = 0;
				
				if(retrievedStrTargetEndpointVersion != null) {
					try {
						// A null or non-numeric server version becomes 0. Any positive version the
						// caller gives is then rejected at the compatibility check.
						retrievedFVersion = Float.parseFloat(retrievedStrTargetEndpointVersion);
					} catch(NumberFormatException ex) {
						retrievedFVersion = 0;
					}
				}
				
				float fVersion = 0;
				    				
				if( (strTargetEndpointVersion != null) && ( strTargetEndpointVersion.length() > 0 ) )
				{
					logger.debug( new StringBuilder("User specified PAM server version: ")
							.append(strTargetEndpointVersion)
							.toString() );
					try {
						fVersion = Float.parseFloat( strTargetEndpointVersion );
					} catch(NumberFormatException nfe) {
						// An unparsable caller version becomes 0. It passes the compatibility
						// check and the non-empty validation, then ends in the "not supported"
						// branch.
						fVersion = 0;
					}
				} 
				else 
				{
					logger.debug( "User did not specify the PAM server version." );
					fVersion = retrievedFVersion;
					// With no caller version, the server's string replaces it. This is the value
					// validated and passed to the client constructor.
					strTargetEndpointVersion = retrievedStrTargetEndpointVersion;
				}
				
				// The caller may ask for an older API than the server runs, but not a newer one.
				// For example, "4.00" against a server reporting "3.00" fails.
				if( retrievedFVersion < fVersion ) {
					// This check overwrites the message field. The other failure paths append to
					// it or wrap it; it is cleared at the start of each call.
					m_strExceptionMessage = 
				    	new StringBuilder("The specified target end point version ")
				    		.append(fVersion)
				    		.append(" is not compatible with the retrieved PAM version ")
				    		.append(retrievedFVersion)
				    		.toString();
				    logger.fatal( m_strExceptionMessage );
				    throw new ItpamWebServiceClientFactoryException();
				}
				
				//
				// Validate all parameters in bulk, reporting all failures
				// before throwing an exception...
				//
				validateParameters(	strTargetEndpointVersion,
									strTargetEndpointURI,
									strUser,
									strPassword	);
				
				//
				// Instantiate a client according to the endpoint version
				//
				if( ( fVersion >= 3.00 ) && ( fVersion < 4.00 ) )
				{
					itpamWebServiceClient = new ItpamWebServiceClient_3_0( strTargetEndpointVersion, 
																					strTargetEndpointURI, 
																					strUser, 
																					strPassword 
																	);
				} 
				else 
				{
					if( ( fVersion >= 4.00 ) ) {
				        itpamWebServiceClient = new ItpamWebServiceClient_4_0(	strTargetEndpointVersion,
				                																strTargetEndpointURI, 
				                																strUser, 
				                																strPassword 
				        											);
				     } else {

				        m_strExceptionMessage = new StringBuilder(m_strExceptionMessage).append("Target end point version ").toString();
				        m_strExceptionMessage = new StringBuilder(m_strExceptionMessage).append("'").append(strTargetEndpointVersion).append("'").toString();
				        m_strExceptionMessage = new StringBuilder(m_strExceptionMessage).append(" not supported").toString();
				        logger.fatal(m_strExceptionMessage);
				        throw new ItpamWebServiceClientFactoryException();
				     }

				}
			} catch(ItpamWebServiceClientFactoryException ex) {
				throw ex;
			} catch( Exception ex ) {
			    // non-standard exception thrown; using a generic error message with the exception's error message embedded in the error message.
			    m_strExceptionMessage = new StringBuilder(m_strExceptionMessage).append("Unexpected exception '").append(ex.getMessage()).append("'").toString();
			    // Index 3 is two frames above getInstanceOf, because index 0 is getStackTrace
			    // itself and index 1 is this method; a shorter stack gives its last frame.
			    StackTraceElement[] aStackTrace = Thread.currentThread().getStackTrace();
			    StackTraceElement frame = aStackTrace[Math.min(3, aStackTrace.length - 1)];
			    m_strExceptionMessage = new StringBuilder(m_strExceptionMessage).append(" thrown in  ").append(frame.getClassName()).toString();
			    m_strExceptionMessage = new StringBuilder(m_strExceptionMessage).append(".").append(frame.getMethodName()).toString();
			    logger.fatal(m_strExceptionMessage);
			    throw new ItpamWebServiceClientFactoryException();
			}
			return itpamWebServiceClient;
		}

		private boolean isNullEmpty(String strString) {
			
			boolean bolNullEmpty = false;
			
			if( strString == null ) {
				bolNullEmpty = true;
			} else {
				// Whitespace-only strings count as present.
				if( strString.equals("") ) {
					bolNullEmpty = true;
				}
			}
			
			return bolNullEmpty;
		}

		private void validateParameter_Password(String strPassword) throws ItpamWebServiceClientFactoryException {

			if( isNullEmpty( strPassword ) ) {
				throw new ItpamWebServiceClientFactoryException();
			}
		}

		private void validateParameter_TargetEndPointURI(String strTargetEndpointURI) throws ItpamWebServiceClientFactoryException {

			if( isNullEmpty( strTargetEndpointURI ) ) {
				throw new ItpamWebServiceClientFactoryException();
			}
		}

		private void validateParameter_TargetEndPointVersion(String strTargetEndpointVersion) throws ItpamWebServiceClientFactoryException {

			if( isNullEmpty( strTargetEndpointVersion ) ) {
				throw new ItpamWebServiceClientFactoryException();
			}
		}

		private void validateParameter_User(String strUser) throws ItpamWebServiceClientFactoryException {

			if( isNullEmpty( strUser ) ) {
				throw new ItpamWebServiceClientFactoryException();
			}
		}

		/**
		 * Checks every parameter before failing, so all missing ones are reported together. With
		 * an empty field and a missing URI and password, the message is "...missing or invalid;
		 * 'URI' 'password'".
		 */
		private void validateParameters( String strTargetEndpointVersion, 
										 String strTargetEndpointURI,
										 String strUser,
										 String strPassword ) throws ItpamWebServiceClientFactoryException {

			boolean bolInvalidParameterDetected = false;
			
			try {
				validateParameter_TargetEndPointVersion( strTargetEndpointVersion );
			} catch( ItpamWebServiceClientFactoryException ex ) {
				m_strExceptionMessage = new StringBuilder(m_strExceptionMessage).append(" 'version'").toString();
				bolInvalidParameterDetected = true;
			}

			try {
				validateParameter_TargetEndPointURI( strTargetEndpointURI );
			} catch( ItpamWebServiceClientFactoryException ex ) {
				m_strExceptionMessage = new StringBuilder(m_strExceptionMessage).append(" 'URI'").toString();
				bolInvalidParameterDetected = true;
			}

			try {
				validateParameter_User( strUser );
			} catch( ItpamWebServiceClientFactoryException ex ) {
				m_strExceptionMessage = new StringBuilder(m_strExceptionMessage).append(" 'user name'").toString();
				bolInvalidParameterDetected = true;
			}
			
			try {
				validateParameter_Password( strPassword );
			} catch( ItpamWebServiceClientFactoryException ex ) {
				m_strExceptionMessage = new StringBuilder(m_strExceptionMessage).append(" 'password'").toString();
				bolInvalidParameterDetected = true;
			}		
			
			if( bolInvalidParameterDetected ) {
				m_strExceptionMessage = 
					new StringBuilder("Unable to instantiate ITPAM web service client: required parameter(s) missing or invalid;")
					.append(m_strExceptionMessage)
					.toString();
				logger.fatal( m_strExceptionMessage );
				throw new ItpamWebServiceClientFactoryException();
			}
		}
	}
