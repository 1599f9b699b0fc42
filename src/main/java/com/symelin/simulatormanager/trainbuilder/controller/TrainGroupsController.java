/*
 * Loads, saves and deletes train groups for a group editor, moving data between a GroupModel of
 * trains and the database objects. loadGroup has to run before saving an existing group or
 * deleting one, because it stores the group that those paths read. Each write runs inside a
 * transaction on the default database service. The transaction is committed only when the saves
 * checked by that path succeed, and it is rolled back otherwise or on an exception. Each write is
 * gated by its own privilege, and a group with no trains is never saved.
 */
package com.symelin.simulatormanager.trainbuilder.controller;

import com.symelin.common.database.DatabaseService;
import com.symelin.common.database.IDatabase;
import com.symelin.common.dataobjects.DBTrain;
import com.symelin.common.dataobjects.DBTrainGroup;
import com.symelin.common.dataobjects.DBTrainGroupAssoc;
import com.symelin.common.dataobjects.DBTrainGroupAssocManager;
import com.symelin.common.dataobjects.DBTrainManager;
import com.symelin.common.log.Tracer;
import com.symelin.simulatormanager.gui.editor.group.GroupModel;
import com.symelin.simulatormanager.gui.editor.group.GroupsController;
import com.symelin.simulatormanager.manager.PrivilegeManager;
import com.symelin.simulatormanager.types.Privilege;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class TrainGroupsController extends GroupsController<DBTrainGroup, DBTrain>{

	private final PrivilegeManager privilegeManager = PrivilegeManager.getInstance();
	/**
	 * Set by loadGroup and null until then. The update and delete paths read it directly.
	 */
	private DBTrainGroup currentGroup;
	
	public TrainGroupsController(GroupModel<DBTrain> model)
	{
		super(model);
	}

	@Override
	public void loadGroup(DBTrainGroup group)
	{
		this.currentGroup = group;
		// A null group clears currentGroup but leaves the model's id, name and items as they were.
		if(currentGroup!=null)
		{
			DBTrainManager trainMgr = new DBTrainManager();
			trainMgr.load();
			
			// Trains are keyed by id so each association resolves with one lookup. An association
			// whose train id is not in the loaded set adds null to the list.
			Map<Integer, DBTrain> trainMap = new HashMap<Integer, DBTrain>();
			Collection<DBTrain> trains = new ArrayList<DBTrain>();
			for(DBTrain train : trainMgr){
				trainMap.put(train.getTrainId(), train);
			}

			DBTrainGroupAssocManager assocManager = this.currentGroup.getTrainGroupAssocManager();
			// Reloading makes the associations reflect the database rather than earlier cached
			// contents.
			assocManager.reload();

			for(DBTrainGroupAssoc assoc : assocManager){
				trains.add(trainMap.get(assoc.getTrainId()));
			}
			

			getModel().setGroupId(this.currentGroup.getTrainGroupId());
			getModel().setGroupName(this.currentGroup.getDescription());
			getModel().setItems(trains);
		}
	}

	@Override
	public boolean saveGroup(boolean newGroup)
	{
		// True inserts a new group record. False updates the record held in currentGroup.
		return newGroup?saveAsTrainGroup():saveTrainGroup();
	}

	private boolean saveAsTrainGroup() {
		// The empty check comes before the privilege check, so an empty group returns false even
		// for a privileged user.
		if(getModel().getItems().isEmpty()){
			return false;
		}

		boolean saved = false;
		if(privilegeManager.hasPrivilege(Privilege.TRAIN_GROUP_NEW)){
			saved = saveAsDB();
		}
		return saved;
	}

	private boolean saveAsDB() {
		boolean insertOK=false;
		try{
		
			IDatabase database = DatabaseService.getDefaultService();
			database.startTransaction();
			DBTrainGroup trainGroup = new DBTrainGroup();
			
			String trainGroupName = getModel().getGroupName();
			if(trainGroupName==null){
				return false;
			}
			
			// Only the first character is upper-cased, so "freight trains" is stored as "Freight
			// trains". A one-character name is upper-cased whole.
			if(trainGroupName.length()>1){
				trainGroupName = trainGroupName.substring(0, 1).toUpperCase() + trainGroupName.substring(1);
			}else{
				trainGroupName = trainGroupName.toUpperCase();
			}	
			trainGroup.setDescription(trainGroupName);
			insertOK = trainGroup.save();
			// The group id is read only after a successful save. Every new association row links
			// to that id.
			if(insertOK){
				int grpId = trainGroup.getTrainGroupId();
			
				for(DBTrain train : getModel().getItems()){
					int trainId = train.getTrainId();
					
					DBTrainGroupAssoc trainA = new DBTrainGroupAssoc();
					trainA.setTrainGroupId(grpId);
					trainA.setTrainId(trainId);
					// The loop stops at the first failed association. insertOK then stays false
					// and the whole insert is rolled back.
					insertOK = trainA.save();
					if(!insertOK){
						break;
					}
					
				}
			}
			if(insertOK){
				database.commit();
			}else{
				database.rollback();
			}
			
		}catch(Exception ee){
			Tracer.getInstance().error(ee);
			try{
				// The service is fetched again because the local database variable is out of scope
				// in the catch block.
				DatabaseService.getDefaultService().rollback();
			}catch(Exception re){
				Tracer.getInstance().error(re);
			}
			insertOK=false;
		}
		
		return insertOK;
	}
	
	private boolean saveTrainGroup()
	{
		boolean saved = false;

		if(getModel().getItems().isEmpty()){
			return false;
		}

		if(privilegeManager.hasPrivilege(Privilege.TRAIN_GROUP_SAVE)){
			saved = saveDB();
		}
		return saved;
	}

	private boolean saveDB()  {
		boolean updateOK=false;
		try{
			
			IDatabase database = DatabaseService.getDefaultService();
			database.startTransaction();
			
			String trainGroupName = getModel().getGroupName();
			if(trainGroupName==null){
				return false;
			}
			
			if(trainGroupName.length()>1){
				trainGroupName = trainGroupName.substring(0, 1).toUpperCase() + trainGroupName.substring(1);
			}else{
				trainGroupName = trainGroupName.toUpperCase();
			}
			currentGroup.setDescription(trainGroupName);
			// The existing group record is updated in place. Its associations are then replaced
			// rather than compared.
			updateOK = currentGroup.save();
			if(updateOK){
				//Delete all associations
				DBTrainGroupAssocManager dbAssocMan = new DBTrainGroupAssocManager();
				dbAssocMan.load();
				// All associations are loaded and filtered by group id. In "dbAssoc.save() &&
				// updateOK" the save runs first, so every delete is still attempted after one
				// fails, while updateOK keeps false.
				for(DBTrainGroupAssoc dbAssoc : dbAssocMan){
					if(dbAssoc.getTrainGroupId()==currentGroup.getTrainGroupId()){
						dbAssoc.markForDelete();
						updateOK = dbAssoc.save() && updateOK;
					}
				}
				// New associations are written only if every old one was deleted.
				if(updateOK){
					for(DBTrain train : getModel().getItems()){
						int trainId = train.getTrainId();
						DBTrainGroupAssoc trainAssoc = new DBTrainGroupAssoc();
						trainAssoc.setTrainGroupId(this.currentGroup.getTrainGroupId());
						trainAssoc.setTrainId(trainId);
						updateOK = trainAssoc.save();
						if(!updateOK){
							break;
						}
					}
				}
				
			}
			if(updateOK){
				database.commit();
			}else{
				database.rollback();
			}
			
		}catch(Exception ee){
			Tracer.getInstance().error(ee);
			try{
				DatabaseService.getDefaultService().rollback();
			}catch(Exception re){
				Tracer.getInstance().error(re);
			}
			updateOK=false;
		}
		
		return updateOK;
	}

	@Override
	public boolean deleteGroup(){
		boolean deleted = false;

		// Without the delete privilege it returns false without touching the database.
		if(this.privilegeManager.hasPrivilege(Privilege.TRAIN_GROUP_DELETE))
		{
			deleted = deleteTrainGroup();
		}
		return deleted;
	}

	private boolean deleteTrainGroup()
	{
		boolean deleteOK=false;
		try
		{
			IDatabase database = DatabaseService.getDefaultService();
			database.startTransaction();
			
			DBTrainGroup dbGrp = new DBTrainGroup();
			// A fresh record is loaded by the current group's id and marked for deletion. The
			// currentGroup object itself is left unchanged.
			dbGrp.setTrainGroupId(this.currentGroup.getTrainGroupId());
			dbGrp.load();
			dbGrp.markForDelete();

			//Delete all associations
			DBTrainGroupAssocManager dbAssocMan = new DBTrainGroupAssocManager();
			dbAssocMan.load();
			for(DBTrainGroupAssoc dbAssoc : dbAssocMan){
				if(dbAssoc.getTrainGroupId()==this.currentGroup.getTrainGroupId())
				{
					dbAssoc.markForDelete();
					// The results of these association deletes are not checked. Only the group's
					// save at the end decides between commit and rollback.
					dbAssoc.save();
				}
			}

			deleteOK = dbGrp.save();
			
			if(deleteOK)
			{
				database.commit();
			}
			else
			{
				database.rollback();
			}
		}
		catch(Exception ee)
		{
			Tracer.getInstance().error(ee);
			try{
				DatabaseService.getDefaultService().rollback();
			}catch(Exception re){
				Tracer.getInstance().error(re);
			}
			deleteOK=false;
		}

		return deleteOK;
	}
}
