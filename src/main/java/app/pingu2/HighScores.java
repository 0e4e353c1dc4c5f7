/*
 * Keeps a table of five scores with names in descending order, mirrored in a record store as five
 * records that each hold an int score followed by a UTF name. Each change opens the store,
 * rewrites all five records through onSave and closes it again. onStoreEmpty writes the current
 * arrays as five new records, and onStoreHasRecords reads them back.
 */
package app.pingu2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * Keeps the five best scores with their names.
 */
class HighScores
extends RecordStoreHandler
{
	public static final int SCORE_COUNT = 5;
	/**
	 * Parallel arrays: scores[i] belongs to names[i], with index 0 holding the best.
	 */
	private String[] names = new String[SCORE_COUNT];
	private int[] scores = new int[SCORE_COUNT];

	public HighScores(String name)
	{
		super(name);
		resetScores();
	}

	private void resetScores()
	{
		for (int i=0; i < SCORE_COUNT; i++)
		{
			names[i] = "N/A";
			scores[i] = 0;
		}
	}

	public void openAndLoad()
	throws Exception
	{
		try
		{
			open();
			if(getStore() != null)
				close();
		}
		catch(Exception e)
		{
			throw new Exception("Error loading Highscores "+e);
		}		
	}

	public int[] getScores()
	{
		return scores;
	}

	public String[] getNames()
	{
		return names;
	}

	public void reset()
	throws Exception
	{
		open();
		resetScores();
		onSave();
		if(getStore() != null)
			close();
	}

	/**
	 * Inserts at the first slot whose score is not higher, so a tie goes ahead of the older entry;
	 * lower rows shift down and the fifth drops off. Example: with 900, 700, 500, 300, 100, adding
	 * 700 gives 900, 700 (new), 700, 500, 300.
	 */
	public void addScore(int score, String name)
	throws Exception
	{
		try
		{
			int pos;
			for(pos = 0; pos < names.length;pos++)
			{
				if(score >= scores[pos])
					break;
			}
			// insert score
			if(pos < SCORE_COUNT)
			{
				open();
				for(int n = names.length - 1; n > pos; n--)
				{
					scores[n] = scores[n - 1];
					names[n]  = names[n - 1];
				}
				scores[pos] = score;
				names[pos]  = name;
				onSave();
				if(getStore() != null)
					close();		
			}
		}
		catch(Exception e)
		{
			throw new Exception(getName()+"::updateScores::"+e);
		}
	}

	/**
	 * True when the score reaches any entry; with the table sorted, this is the same as reaching
	 * the fifth. With the default zeros, any score of 0 or more qualifies.
	 */
	public boolean isHighScore(int score)
	throws Exception
	{
		try
		{
			boolean isHighScore = false;
			for(int pos = 0; pos < names.length;pos++)
			{
				if(score >= scores[pos])
					isHighScore = true;
			}
			return isHighScore;
		}
		catch(Exception e)
		{
			throw new Exception(getName()+"::isHighScore::"+e);
		}
	}

	protected void onStoreHasRecords() 
	throws Exception
	{
		try
		{
			for(int n=0; n<names.length;n++)
			{			
				// Record IDs start at 1, so row n is record n + 1; the store must already hold
				// five records.
				byte[] data = getStore().getRecord(n+1);				
				DataInputStream din = new DataInputStream(
						new ByteArrayInputStream(data,0,data.length));
				scores[n] = din.readInt();
				names[n]  = din.readUTF();			
			}
		}
		catch(Exception e)
		{
			throw new Exception(getName()+"::loadData::"+e);
		}	
	}

	protected void onStoreEmpty() 
	throws Exception
	{
		try
		{
			for(int n=0; n<names.length;n++)
			{
				ByteArrayOutputStream bout = new ByteArrayOutputStream(12);
				DataOutputStream dout = new DataOutputStream(bout);
				dout.writeInt(scores[n]);
				dout.writeUTF(names[n]);	
				dout.flush();
				dout.close();
				byte[] data = bout.toByteArray();
				// Records are appended in row order, so a fresh store gives them IDs 1 to 5,
				// matching the numbering used by onSave and by the loader.
				getStore().addRecord(data,0,data.length);
			}
		}
		catch(Exception e)
		{
			throw new Exception(getName()+"::createDefaultData::"+e);
		}	
	}

	protected void onSave() 
	throws Exception
	{
		try
		{
			for(int n=0; n<names.length;n++)
			{
				ByteArrayOutputStream bout = new ByteArrayOutputStream(12);
				DataOutputStream dout = new DataOutputStream(bout);
				dout.writeInt(scores[n]);
				dout.writeUTF(names[n]);	
				dout.flush();
				dout.close();
				byte[] data = bout.toByteArray();
				getStore().setRecord(n+1, data, 0, data.length);
			}
		}
		catch(Exception e)
		{
			throw new Exception(getName()+"::updateData::"+e);
		}			
	}
}
