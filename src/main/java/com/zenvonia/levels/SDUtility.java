/*
 * Handles files in a fixed external-storage folder: it lists and deletes files by short name,
 * checks whether the image and sound subfolders hold anything, and saves and loads the score
 * object. Scores are serialized in memory, each byte is XORed with one constant, and the result is
 * written to score.dat. Loading reads the bytes, XORs them again with the same constant to restore
 * them, and deserializes the object. The score methods and resource checks return early when
 * external storage is not mounted.
 */
package com.zenvonia.levels;

import android.os.Environment;

import com.zenvonia.score.ScoreManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

public class SDUtility {
	
	/**
	 * Absolute path; the image and sound folders sit inside it with dot-prefixed names, and the
	 * score file sits directly in it.
	 */
	public static final String Folder_Name="/sdcard/spacephysics/";
	
	public static final String Image_Folder_Name=Folder_Name+".images/";	
	
	public static final String Sound_Folder_Name=Folder_Name+".sounds/";
	
	public static final String Score_Name=Folder_Name+"score.dat";
	
	/**
	 * Shared by encryptStore and encryptLoad; changing it makes existing score files fail to
	 * deserialize, so loadScore returns null.
	 */
	private static final byte code=123;
	
	/**
	 * Get all files in a folder.
	 * @param folder The folder to check.
	 * @param names A list of file short names.
	 * @param files A list of file objects.
	 */
	public static boolean getFiles(String folder,ArrayList<String> names, ArrayList<File> files){
		
		// Stays false for a missing or empty folder. The lists are appended to, not cleared, and
		// grow in step, so names.get(i) is the short name of files.get(i).
		boolean res=false;
		
		File dir = new File(folder);
		
		if (dir.exists()) {
			// Collect every file of the folder together with its short name
			for (File file : dir.listFiles()) {
				
              files.add(file);
              names.add(cutShortName(file.getName()));
              res=true;
              
            }
		} 
		
		return res;
		
	}
	
	public static void removeFiles(String folder,String name){
		File dir = new File(folder);
		
		if (dir.exists()) {
			// Delete every file whose short name matches
			for (File file : dir.listFiles()) {
              // Extensions are ignored, so for name "a" both "a.png" and "a.ogg" are deleted.
              if(cutShortName(file.getName()).equals(name)){
            	  file.delete();
              }
            }
		}
	}
	
    /*
     * Check whether there is image resources
     */
    public static boolean hasImageResource(){
    	
    	if(!isSDPresent())return false;
    	
    	File folder=new File(Image_Folder_Name);
    	if(folder.exists()){
    		// Counts every entry, subfolders included.
    		return folder.listFiles().length>0;
    	}else{
    		return false;
    	}
    }

    /*
     * Check whether there is sound resources
     */
    public static boolean hasSoundResource(){
    	
    	if(!isSDPresent())return false;
    	
    	File folder=new File(Sound_Folder_Name);
    	if(folder.exists()){
    		return folder.listFiles().length>0;
    	}else{
    		return false;
    	}
    }
    
    public static boolean isSDPresent() {
    	return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }
    
    public static void storeScores(ScoreManager.ScoreStorage storage){
    	
    	if (isSDPresent()) {

    		File parentFolder=new File(Folder_Name);
    		
    		if(!parentFolder.exists()){
    			parentFolder.mkdirs();
    		}
    		
    		File scoreFile=new File(Score_Name);
    		
    		try {
    			// An existing file is kept, and failures are ignored; the exists check below
    			// decides whether to write.
    			scoreFile.createNewFile();
			} catch (IOException e1) {
				//No need to report.
			}

    		if(scoreFile.exists()){
    			encryptStore(scoreFile,storage);
    		}
    	}
    }

    public static ScoreManager.ScoreStorage loadScore(){
    	ScoreManager.ScoreStorage storage=null;
    	// Null covers an unmounted card, a missing file and an unreadable file.
    	if(!isSDPresent())return storage;
        		
    		File scoreFile = new File(Score_Name);
    		if (scoreFile.exists()) {
    			storage = encryptLoad(scoreFile);
    		}
    	
		return storage;
    }
    
	private static ScoreManager.ScoreStorage encryptLoad(File file) {

		ScoreManager.ScoreStorage storage;

		FileInputStream fin = null;
		ByteArrayInputStream bais = null;
		ObjectInputStream ois = null;

		try {

			fin = new FileInputStream(file);
			
			int len=fin.available();
			byte[] by=new byte[len];
			fin.read(by);
			
			// XOR is its own inverse, so applying the key again restores the serialized bytes.
			for(int i=0;i<by.length;i++){
				by[i]=(byte)(by[i]^code);
			}

			bais = new ByteArrayInputStream(by);
			ois = new ObjectInputStream(bais);

			storage = (ScoreManager.ScoreStorage) ois.readObject();
			return storage;

		} catch (IOException e) {
		} catch (ClassNotFoundException e) {
		} finally {
			try {
				if (bais != null) bais.close();
				if (ois != null) ois.close();
				if (fin != null) fin.close();
			} catch (IOException a) {
			}
		}

		// Reached only after a caught exception, so callers see the same null as for a missing
		// file.
		return null;
	}
    
	private static void encryptStore(File file,ScoreManager.ScoreStorage storage){
		ByteArrayOutputStream baos =null;
		ObjectOutputStream oos = null;
		FileOutputStream fout=null;
		
		try {
			baos=new ByteArrayOutputStream();
			oos = new ObjectOutputStream(baos);
			
			oos.writeObject(storage);
			// Serialization finishes before the file is opened, so a serialization failure leaves
			// the old file as it was.
			byte[] by=baos.toByteArray();
			
			for(int i=0;i<by.length;i++){
				by[i]=(byte)(by[i]^code);
			}
			
			// Opening truncates the previous contents.
			fout=new FileOutputStream(file);
			fout.write(by);
		} catch (IOException e) {
			//Scores are simply not saved.
		}finally{
			try {
				if (baos != null) baos.close();
				if (oos != null) oos.close();
				if (fout != null) fout.close();
			} catch (IOException a) {
			}
		}
	}

    // Strip the path and the extension, if any, from a file name
    private static String cutShortName(String longName){
    	
    	// For "/a/b/level3.xml", li=5 and end=11, giving "level3". "README" has end=-1<li, giving
    	// the whole name. ".sounds" has end=0=li, giving "".
    	int li=longName.lastIndexOf('/')+1;
    	int end=longName.lastIndexOf('.');
    	if(end<li)end=longName.length();
    	
    	return longName.substring(li, end);
    } 
}
