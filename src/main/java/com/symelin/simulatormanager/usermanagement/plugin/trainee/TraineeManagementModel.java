/*
 * Holds the trainee currently being edited and persists it. Every field setter except
 * setDriverNumber calls notifyControllers and updateDone after storing its value; setDriverNumber
 * only stores it. Each of the three database methods runs inside one transaction on the default
 * database service and saves or deletes the trainee row and its linked user row together. A
 * transaction is committed only when both rows succeed and is rolled back otherwise or on any
 * exception. Each method returns true only after a commit, and none of them changes the model's
 * own fields.
 */
package com.symelin.simulatormanager.usermanagement.plugin.trainee;

import com.symelin.common.database.DatabaseService;
import com.symelin.common.database.IDatabase;
import com.symelin.common.dataobjects.DBSimTrainee;
import com.symelin.common.dataobjects.DBSimTraineeManager;
import com.symelin.common.log.Tracer;
import com.symelin.simulatormanager.legacy.IUpdateListener;
import com.symelin.simulatormanager.legacy.LocalModel;

import java.sql.SQLException;

public class TraineeManagementModel extends LocalModel implements IUpdateListener
{
    private static final String BLANK = "";
    
    private String firstName = BLANK; 
    private String lastName = BLANK;
    private String driverNumber = BLANK; 
    private String classification = BLANK; 
    private String workLocation = BLANK; 
    /**
     * -1 means no trainee is selected, and the controller treats any negative value that way.
     */
    private int userId = -1;

 
    /**
     * Loads a fresh list of all trainees from the database on every call; nothing is cached in the
     * model.
     */
    public DBSimTraineeManager getTraineeList() 
    {
        DBSimTraineeManager sIManager = new DBSimTraineeManager();
        sIManager.load();
        return sIManager;
    }

    /**
     * Sets the user id.
     *
     * @param userId The user ID.
     */
    public void setUserId(int userId) 
    {
        this.userId = userId;
        notifyControllers();
        updateDone();
    }

    /**
     * Gets the user ID.
     *
     * @return The user ID.
     */
    
    public int getUserId() 
    {
        return userId;
    }

    public void setFirstName(String firstName) 
    {
        this.firstName = firstName;
        notifyControllers();
        updateDone();
    }

    public String getFirstName() 
    {
        return firstName;
    }

    public void setLastName(String lastName) 
    {
        this.lastName = lastName;
        notifyControllers();
        updateDone();
    }
   
    public String getLastName() 
    {
        return lastName;
    }

    /**
     * Sets the employee number.
     *
     * @param driverNumber The employee number.
     */
    public void setDriverNumber(String driverNumber) 
    {
        // Unlike the other setters, this one stores the value without calling notifyControllers or
        // updateDone.
        this.driverNumber = driverNumber;
    }

    /**
     * Gets the employee number.
     *
     * @return The employee number.
     */
    public String getDriverNumber() 
    {
        return driverNumber;
    }
    
    public void setClassification(String classification) 
    {
        this.classification = classification;
        notifyControllers();
        updateDone();
    }

  
    public String getClassification() 
    {
        return classification;
    }
    
    public void setWorkLocation(String workLocation) 
    {
        this.workLocation = workLocation;
        notifyControllers();
        updateDone();
    }

    
    public String getWorkLocation() 
    {
        return workLocation;
    }
    
    /**
     * Inserts a new trainee. The user row is saved first so that the ID it then carries can be
     * copied into the trainee before the trainee row is saved. If the user save fails, the trainee
     * is never saved and the transaction is rolled back.
     */
    public boolean saveAsDB() 
    {
        boolean insertOK = false;
        IDatabase database = DatabaseService.getDefaultService();
        try
        {
            database.startTransaction();
            DBSimTrainee trainee = new DBSimTrainee();

            trainee.setDriverNumber(getDriverNumber());
            trainee.setClassification(getClassification());
            trainee.setWorkLocation(getWorkLocation());
            trainee.getUser().setFirstName(getFirstName());
            trainee.getUser().setLastName(getLastName());

            insertOK = trainee.getUser().save();
            if (insertOK) {
                trainee.setUserId(trainee.getUser().getUserId());   
                insertOK = trainee.save();
            }
            if(insertOK) {
               database.commit();
            }
            else {
                database.rollback();
            }
        }
        catch(Exception ee)
        {
            insertOK = false;
            try
            {
                database.rollback();
            }
            catch(SQLException re)
            {
                // A failed rollback is only logged, and the method still returns false.
                Tracer.getInstance().error(re);
            }
        }
        return insertOK;
    }

    /**
     * Updates the selected trainee. A negative user ID returns false before any transaction
     * starts. Otherwise the trainee and its user are both loaded by that ID and overwritten with
     * the model's values. The user is saved first, then the trainee.
     */
    public boolean saveDB() 
    {
        boolean updateOK = false;
        IDatabase database = DatabaseService.getDefaultService();
        try
        {      
            DBSimTrainee trainee = new DBSimTrainee();
                     
            if (getUserId() < 0) return false;
            database.startTransaction();

            trainee.setUserId(getUserId());         
            trainee.load();
            trainee.getUser().setUserId(getUserId());
            trainee.getUser().load();
            trainee.getUser().setFirstName(getFirstName());
            trainee.getUser().setLastName(getLastName());         
            trainee.setDriverNumber(getDriverNumber());
            trainee.setClassification(getClassification());
            trainee.setWorkLocation(getWorkLocation());
            trainee.getUser().setFirstName(getFirstName());
            trainee.getUser().setLastName(getLastName());
            updateOK = trainee.getUser().save();
            if (updateOK) {
                 updateOK = trainee.save();
            }

            if(updateOK) {
               database.commit();
            }
            else {
                database.rollback();
            }
        }
        catch(Exception ee)
        {
            updateOK = false;
            try
            {
                database.rollback();
            }
            catch(SQLException re)
            {
                Tracer.getInstance().error(re);
            }
        }
        return updateOK;
    }

    /**
     * Deletes the selected trainee and its user in one transaction. Both are loaded by ID and
     * marked for delete, and the trainee row is saved first. The user row is removed with
     * validateAndSave only after that succeeds. This method makes no ID check of its own; the
     * controller calls it only for a non-negative ID.
     */
    public boolean deleteUser() 
    {
        boolean deleteOK = false;
        IDatabase database = DatabaseService.getDefaultService();
        try
        {
            database.startTransaction();

            DBSimTrainee trainee = new DBSimTrainee();

            trainee.setUserId(getUserId());
            trainee.load();
            trainee.getUser().setUserId(getUserId());
            trainee.getUser().load();

            trainee.markForDelete();
            trainee.getUser().markForDelete();
            deleteOK = trainee.save();

            if(deleteOK) {
                deleteOK = trainee.getUser().validateAndSave();
            }

            if (deleteOK) {
               database.commit();
            }
            else {
                database.rollback();
            }
        }
        catch(Exception ee)
        {
            deleteOK = false;
            try
            {
                database.rollback();
            }
            catch(SQLException re)
            {
                Tracer.getInstance().error(re);
            }
        }
        return deleteOK;
    }
}
