/*
 * Stores traces asynchronously in the "traces" MongoDB collection. The constructor reads system
 * properties, and only when "traces.enabled" is exactly "true" and the host, port and base are all
 * set does it create the client, collection and mapper. Otherwise the collection stays null and
 * trace returns at once. Before each insert, trace replaces an HttpServletRequest actor with a map
 * of request details. It then serializes the trace to JSON, with dates rendered as ISODate calls,
 * and parses that JSON into a Document. Insert failures reach only the shared callback, which logs
 * them, and stopService closes the client.
 */
package org.ixrinix.services.traces;

import com.mongodb.MongoCredential;
import com.mongodb.ServerAddress;
import com.mongodb.async.SingleResultCallback;
import com.mongodb.async.client.MongoClient;
import com.mongodb.async.client.MongoClientSettings;
import com.mongodb.async.client.MongoClients;
import com.mongodb.async.client.MongoCollection;
import com.mongodb.async.client.MongoDatabase;
import com.mongodb.connection.ClusterSettings;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.bson.Document;
import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.Version;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.module.SimpleModule;
import org.ixrinix.portal.api.PortalException;
import org.ixrinix.portal.api.trace.ITraceService;
import org.ixrinix.portal.api.trace.Trace;

public class TraceService implements ITraceService {

	private static final Logger LOGGER = Logger.getLogger(TraceService.class);

    private static final String SERVICE_ENABLED = "traces.enabled";
    private static final String MONGO_HOST = "mongodb.host";
    private static final String MONGO_PORT = "mongodb.port";
    private static final String MONGO_BASE = "mongodb.base";
    private static final String MONGO_USER = "mongodb.user";
    private static final String MONGO_PWD = "mongodb.password";
    
    private static final String MONGO_COLLECTION = "traces"; 

    /**
     * Stays null when the service is disabled, and trace tests this field to decide whether to do
     * anything.
     */
    private MongoCollection<Document> collection;

    private ObjectMapper mapper;
    private MongoClient client;

    /**
     * One callback is shared by every insert. Because it only logs failures, a caller of trace
     * never sees a failed write.
     */
    private SingleResultCallback<Void> callback;

    public TraceService() {

    	callback = new SingleResultCallback<Void>() {
			@Override
			public void onResult(Void result, Throwable t) {
				if( t != null)	{
					LOGGER.error("Error during trace",t);
				}
			}
    	};


        // A non-numeric mongodb.port makes Integer.parseInt throw NumberFormatException out of the
        // constructor.
        if (enabled() && System.getProperty(MONGO_HOST) != null && System.getProperty(MONGO_PORT) != null && System.getProperty(MONGO_BASE) != null) {
            ServerAddress mongoServer = new ServerAddress(System.getProperty(MONGO_HOST), Integer.parseInt(System.getProperty(MONGO_PORT)));
        	MongoClientSettings.Builder builder = MongoClientSettings.builder();

			// Credentials are added only when both user and password are set. They authenticate
			// against the same database named by mongodb.base.
			if (System.getProperty(MONGO_USER) != null && System.getProperty(MONGO_PWD) != null) {
			    MongoCredential credential = MongoCredential.createCredential(System.getProperty(MONGO_USER), System.getProperty(MONGO_BASE),
			            System.getProperty(MONGO_PWD).toCharArray());
			    builder.credentialList(Arrays.asList(credential));
			}

        	builder.clusterSettings(ClusterSettings.builder()
        	   	        .hosts(Arrays.asList(mongoServer))
        	   	        .build());

    	    client = MongoClients.create(builder.build());
    		MongoDatabase tracedb = client.getDatabase(System.getProperty(MONGO_BASE));
    		collection = tracedb.getCollection(MONGO_COLLECTION);

            // The mapper exists only in this branch, so trace must keep its collection check
            // before it uses the mapper.
            mapper = new ObjectMapper();
            SimpleModule dateModule = new SimpleModule("IsoDateModule", new Version(1, 0, 0, null));
            dateModule.addSerializer(new ISODateSerializer());
            mapper.registerModule(dateModule);            
        }
        else   {
            LOGGER.warn("No Mongodb has been configured. Traces service will be disabled.");
        }
        
    }

    /**
     * Does nothing on a disabled service, where client was never created.
     */
    public void stopService()   {
    	if( client != null)    {
    		client.close();
    	}
    }
    
	@Override
	public void trace(Trace t) throws PortalException {

	    // A disabled service has no collection: it traces nothing.
	    if (collection == null) {
	        return;
	    }

	    // This mutates the caller's Trace object, so its actor is replaced for the caller too.
	    filterTrace(t);

	    try {
            // insertOne returns without waiting for the write, and its outcome arrives later at
            // the callback. Only JSON generation, mapping and parsing errors surface here, wrapped
            // in PortalException.
            String json = mapper.writeValueAsString(t);
            collection.insertOne(Document.parse(json), callback);
        } catch (JsonGenerationException e) {
            throw new PortalException(e);
        } catch (JsonMappingException e) {
            throw new PortalException(e);
        } catch (IOException e) {
            throw new PortalException(e);
        }
	}
	
	
	private void filterTrace(Trace t)  {
       if (t.getActor() != null && t.getActor() instanceof HttpServletRequest) {
            HttpServletRequest httpRequest = (HttpServletRequest) t.getActor();
            Map<String, String> userInfos = new HashMap<String, String>();
            // getSession() creates a session when the request has none, so a trace can start a
            // session.
            userInfos.put("sessionId", httpRequest.getSession().getId());
            // Missing headers store null values, which HashMap accepts.
            userInfos.put("referer", httpRequest.getHeader("Referer"));
            userInfos.put("user-agent", httpRequest.getHeader("User-Agent"));
            if (httpRequest.getUserPrincipal() != null) {
                userInfos.put("principal", httpRequest.getUserPrincipal().getName());
            }
            userInfos.put("locale", httpRequest.getLocale().toString());
            
            StringBuffer requestURL = httpRequest.getRequestURL();
            String queryString = httpRequest.getQueryString();

            if (queryString == null)    {
                userInfos.put("url", requestURL.toString());
            }
            else  {
                userInfos.put("url", requestURL.append('?').append(queryString).toString());
            }

            // The map takes the place of the request object so that the serialized trace holds
            // only these fields.
            t.setActor(userInfos);
        }
    }

	/**
	 * Method used to check if the service is enabled.
	 * @return true if the service should be enabled.
	 */
	public boolean enabled() {
	    // Only the exact lowercase string "true" enables the service. Values such as "TRUE", "yes"
	    // or an unset property disable it.
	    if( System.getProperty(SERVICE_ENABLED) != null && System.getProperty(SERVICE_ENABLED).equals(Boolean.TRUE.toString()))   {
	        return true;
	    } else   {
        	return false;
	    }
	}
}
