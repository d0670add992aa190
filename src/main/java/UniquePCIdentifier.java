import oshi.SystemInfo;
import oshi.hardware.ComputerSystem;
import oshi.hardware.HardwareAbstractionLayer;

public class UniquePCIdentifier {

    /**
     * Returns the baseboard serial from OSHI. AddJournalEntry uses it in image file names and in
     * the mbSerial column.
     */
    public static String getUniqueDeviceID() {
    	try {
            // Get the computer system and retrieve the motherboard serial number
            SystemInfo systemInfo = new SystemInfo();
            HardwareAbstractionLayer hal = systemInfo.getHardware();
            ComputerSystem computerSystem = hal.getComputerSystem();

            // Get the motherboard serial number (baseboard serial number)
            String boardSerial = computerSystem.getBaseboard().getSerialNumber();
            return boardSerial;
        } catch (Exception e) {
            // Any failure yields "UNKNOWN" rather than an exception, so a save still goes ahead.
            return "UNKNOWN";
        }
    }
}
