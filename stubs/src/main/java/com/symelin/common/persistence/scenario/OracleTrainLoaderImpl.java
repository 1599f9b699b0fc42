// Stand-in for the maker's com.symelin.common.persistence library (OracleTrainLoaderImpl): builds consists from the train rows.
package com.symelin.common.persistence.scenario;

import com.symelin.common.dataobjects.DBCar;
import com.symelin.common.dataobjects.DBCarClass;
import com.symelin.common.dataobjects.DBCarManager;
import com.symelin.common.dataobjects.DBCode;
import com.symelin.common.dataobjects.DBTrain;
import com.symelin.common.dataobjects.DBTrainElement;
import com.symelin.common.dataobjects.DBTrainManager;
import com.symelin.common.dataobjects.DBTrainType;
import com.symelin.common.document.train.Car;
import com.symelin.common.document.train.CarClass;
import com.symelin.common.document.train.CarOrientation;
import com.symelin.common.document.train.Consist;
import com.symelin.common.document.train.TrainType;
import com.symelin.common.log.Tracer;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads a train's consist from its TRAIN row, its TRAIN_ELEMENT rows (in position order) and
 * their CAR rows: car class (class code, car length), orientation code and icon.
 */
public class OracleTrainLoaderImpl implements OracleTrainLoader {

    private DBCarManager cars;

    @Override
    public Consist getConsist(int aTrainId) {
        DBTrain train = new DBTrain();
        train.setPrimaryKey(aTrainId);
        return train.load() ? toConsist(train) : null;
    }

    @Override
    public Consist getConsist(String aDescription) {
        DBTrainManager trains = new DBTrainManager();
        trains.load();
        for (DBTrain train : trains) {
            if (train.getDescription() != null && train.getDescription().equals(aDescription)) {
                return toConsist(train);
            }
        }
        return null;
    }

    private Consist toConsist(DBTrain aTrain) {
        DBTrainType dbType = aTrain.getTrainType();
        TrainType type = dbType == null ? new TrainType(aTrain.getTrainTypeId(), "")
                : new TrainType(dbType.getTrainTypeId(), dbType.getTrainTypeName());
        if (cars == null) {
            cars = new DBCarManager();
            cars.load();
        }
        List<Car> consistCars = new ArrayList<>();
        for (DBTrainElement element : aTrain.getElements()) {
            DBCar car = element.getCar(cars);
            if (car == null) {
                Tracer.getInstance().warningFmt("Train %s: car %s of position %s not found", aTrain.getDescription(),
                        element.getCarId(), element.getPosition());
                continue;
            }
            DBCarClass dbClass = car.getClassType();
            String className = dbClass == null || dbClass.getClassCode() == null ? car.getDescription() : dbClass.getClassCode();
            DBCode orientation = car.getOrientation();
            consistCars.add(new Car(car.getCarId(), new CarClass(className == null ? "" : className, car.getLength()),
                    CarOrientation.fromCodeName(orientation == null ? null : orientation.getCodeName()), car.getIconName()));
        }
        return new Consist(aTrain.getDescription() == null ? "" : aTrain.getDescription(), type, consistCars);
    }
}
