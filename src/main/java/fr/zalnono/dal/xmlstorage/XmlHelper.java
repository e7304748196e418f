/*
 * Reads and writes the app's XML data files under Shared.MainDir + "xml/" through one shared
 * Simple XML Persister. Users, sites, traceability sites and codes are read on the first getter
 * call and kept in static fields, so later calls return the same list without reading the file
 * again. setNull clears all four caches at once. Read errors are logged and swallowed, so a getter
 * can return null, and the next call tries the file again. Each save method wraps its list and
 * overwrites one file, but none of them touches the caches.
 */
package fr.zalnono.dal.xmlstorage;

import android.util.Log;

import fr.zalnono.Tools.Shared;
import fr.zalnono.model.entities.Job;
import fr.zalnono.model.entities.Site;
import fr.zalnono.model.entities.TraceabilityCode;
import fr.zalnono.model.entities.TypedCode;
import fr.zalnono.model.entities.User;
import fr.zalnono.model.serialisation.Jobs;
import fr.zalnono.model.serialisation.Sites;
import fr.zalnono.model.serialisation.TraceabilityCodes;
import fr.zalnono.model.serialisation.TypedCodes;
import fr.zalnono.model.serialisation.Users;

import java.io.File;
import java.util.List;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class XmlHelper {

	/**
	 * Every read and write in this class goes through this one Persister.
	 */
	private static Serializer serializer = new Persister(); 
	
	/**
	 * Cache for GetAllUsers. Null means the users have not been loaded yet or the last read did
	 * not assign a list.
	 */
	private static List<User> users = null;	
	/**
	 * Nothing is synchronised, so two threads that both see null can each read the file and
	 * overwrite the cache.
	 */
	public static List<User> GetAllUsers(){
		
		if ( users == null )
		try {
			
			File pathToJobsFile = new File(Shared.MainDir + "xml/" + "users.xml");
			Users usersWrapper = serializer.read(Users.class, pathToJobsFile);
			users = usersWrapper.getList();
			
			// Set back the Position property of users..
			int position = 0;
			// Positions follow file order, so three users read in order get positions 0, 1 and 2.
			for ( User u: users ){
				u.setPosition(position++);
			}
		}
		catch (Exception e){
			// The method then falls through and returns whatever users holds, which is null if the
			// read never assigned it.
			Log.e("#### error ##### ", e.getMessage());
			e.printStackTrace();
		}
		
		return users;
	}
	/**
	 * The parameter hides the static cache, so GetAllUsers still returns the old list until
	 * setNull is called.
	 */
	public static void saveUsers(List<User> users){
		Users usersWrapper = new Users(users);	
		File pathToJobsFile = new File(Shared.MainDir + "xml/" + "users.xml");
		
		try {
			serializer.write(usersWrapper, pathToJobsFile);
		} catch (Exception e) {
			e.printStackTrace();
			// Callers receive save failures as an unchecked exception.
			throw new RuntimeException(e);
		}
	}
	
	
	private static List<Site> sites = null;
	public static List<Site> getAllSites(){		
		if ( sites == null )
			try {
				
				File pathToSitesFile = new File(Shared.MainDir + "xml/" + "sites.xml");
				Sites sitesWrapper = serializer.read(Sites.class, pathToSitesFile);
				sites = sitesWrapper.getList();
				
				// Set back the Position property of Sites..
				int position = 0;
				for ( Site s: sites ){
					s.setPosition(position++);
				}
			}
			catch (Exception e){
				Log.e("#### error ##### ", e.getMessage());
				e.printStackTrace();
			}
		return sites;
	}
	
	/**
	 * It uses the same Sites wrapper as getAllSites, but it has its own file, its own cache and
	 * its own 0-based positions.
	 */
	private static List<Site> traceabilitySites = null;
	public static List<Site> getTraceabilitySites(){		
		if ( traceabilitySites == null )
			try {
				
				File pathToSitesFile = new File(Shared.MainDir + "xml/" + "traceability_sites.xml");
				Sites sitesWrapper = serializer.read(Sites.class, pathToSitesFile);
				traceabilitySites = sitesWrapper.getList();
				
				// Set back the Position property of Sites..
				int position = 0;
				for ( Site s: traceabilitySites ){
					s.setPosition(position++);
				}
			}
			catch (Exception e){
				Log.e("#### error ##### ", e.getMessage());
				e.printStackTrace();
			}
		return traceabilitySites;
	}
	
	private static List<TraceabilityCode> codes = null;
	/**
	 * Unlike the other getters, it sets no positions.
	 */
	public static List<TraceabilityCode> getTraceabilityCodes(){
		if ( codes == null )
			try {
				
				File pathToCodesFile = new File(Shared.MainDir + "xml/" + "codes.xml");
				TraceabilityCodes codesWrapper = serializer.read(TraceabilityCodes.class, pathToCodesFile);
				codes = codesWrapper.getList();
				
			}
			catch (Exception e){
				Log.e("#### error ##### ", e.getMessage());
				e.printStackTrace();
			}
			
		return codes;
	}

	

	/**
	 * Call this after saving, or after the files change on disk, so that each getter reads its
	 * file again on its next call.
	 */
	public static void setNull(){
		codes = null;
		sites = null;
		users = null;
		traceabilitySites = null;
	}

	
	///////////////////////////////////
	/// Salvataggio dei dati
	///////////////////////////////////
	
	public static void saveSites(List<Site> sites){
		// Overwrites sites.xml completely. A failed write is logged and thrown on to the caller.
		Sites sitesWrapper = new Sites(sites);
		File pathToEntitiesFile = new File(Shared.MainDir + "xml/" + "sites.xml");
		try {			
			serializer.write(sitesWrapper, pathToEntitiesFile);
		} catch (Exception e) {
			Log.e("###error ###", e.getMessage());
			throw new RuntimeException(e);
		}		
	}
	
	public static void saveCodes(List<TraceabilityCode> codes){
		TraceabilityCodes codesWrapper = new TraceabilityCodes(codes);
		File pathToEntitiesFile = new File(Shared.MainDir + "xml/" + "codes.xml");
		try {			
			serializer.write(codesWrapper, pathToEntitiesFile);
		} catch (Exception e) {
			Log.e("###error ###", e.getMessage());
			throw new RuntimeException(e);
		}		
	}
	
	
	
	/**
	 * Only a writer exists in this class for jobs.xml and typed_codes.xml. No reader or cache is
	 * kept for them.
	 */
	public static void saveJobs(List<Job> jobs){
		Jobs jobsWrapper = new Jobs(jobs);
		File pathToEntitiesFile = new File(Shared.MainDir + "xml/" + "jobs.xml");
		try {			
			serializer.write(jobsWrapper, pathToEntitiesFile);
		} catch (Exception e) {
			Log.e("###error ###", e.getMessage());
			throw new RuntimeException(e);
		}		
	}
	
	public static void saveTypedCodes(List<TypedCode> typed_codes){
		TypedCodes typedCodesWrapper = new TypedCodes(typed_codes);
		File pathToEntitiesFile = new File(Shared.MainDir + "xml/" + "typed_codes.xml");
		try {			
			serializer.write(typedCodesWrapper, pathToEntitiesFile);
		} catch (Exception e) {
			Log.e("###error ###", e.getMessage());
			throw new RuntimeException(e);
		}		
	}


}
