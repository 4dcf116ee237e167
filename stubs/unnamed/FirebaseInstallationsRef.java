// Stand-in for Firebase Installations: keeps the installation id in one data file.
package unnamed;

import java.io.File;

public class FirebaseInstallationsRef implements InstanceHolder {
    public final PersistedStore persistedStore;

    public FirebaseInstallationsRef(File dataFile) {
        this.persistedStore = new PersistedStore(dataFile);
    }

    public static class PersistedStore {
        private final File dataFile;

        PersistedStore(File dataFile) {
            this.dataFile = dataFile;
        }

        public File getDataFile() {
            return dataFile;
        }
    }
}
