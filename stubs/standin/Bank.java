// Stand-in for the bank: answers the receipt query and the receipt request on localhost from the data file, and serves its outbox over SFTP.
package standin;

import java.io.IOException;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

public class Bank {
    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Bank stand-in on " + Settings.get("bankHost") + ":" + Settings.get("bankPort") + ", SFTP on port " + Settings.get("sftpPort"));
        Thread.currentThread().join();
    }

    public static void start() throws IOException {
        Path outbox = Path.of(Settings.get("outbox")).toAbsolutePath();
        Files.createDirectories(outbox);
        SshServer sftp = SshServer.setUpDefaultServer();
        sftp.setHost(Settings.get("sftpHost"));
        sftp.setPort(Integer.parseInt(Settings.get("sftpPort")));
        sftp.setKeyPairProvider(new SimpleGeneratorHostKeyProvider());
        sftp.setPasswordAuthenticator((user, password, session) -> user.equals(Settings.get("sftpUser")) && password.equals(Settings.get("sftpPassword")));
        sftp.setSubsystemFactories(List.of(new SftpSubsystemFactory()));
        sftp.setFileSystemFactory(new VirtualFileSystemFactory(outbox));
        sftp.start();
        ServerSocket server = new ServerSocket(Integer.parseInt(Settings.get("bankPort")), 50, InetAddress.getByName(Settings.get("bankHost")));
        Thread listener = new Thread(() -> {
            while (true) {
                try (Socket socket = server.accept()) {
                    answer(socket, outbox);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        listener.setDaemon(true);
        listener.start();
    }

    private static void answer(Socket socket, Path outbox) throws Exception {
        String charset = Settings.get("charset");
        String message = new String(socket.getInputStream().readAllBytes(), charset);
        Element request = new SAXBuilder().build(new StringReader(message.substring(8))).getRootElement();
        Element head = request.getChild("head").clone();
        Element in = request.getChild("body");
        Element out = new Element("body");
        String account = in.getChildText("rAcctNno");
        List<String[]> records = Files.readAllLines(Path.of(Settings.get("data"))).stream()
                .filter(line -> !line.isBlank() && !line.startsWith("#"))
                .map(line -> line.split(","))
                .filter(record -> record[0].equals(account))
                .collect(Collectors.toList());
        String code = "0000";
        String text = "交易成功";
        if (records.isEmpty()) {
            code = "E001";
            text = "账号不存在：" + account;
        } else if ("0000304T012A0044".equals(head.getChildText("tradeCode"))) {
            List<String[]> day = records.stream()
                    .filter(r -> r[1].compareTo(in.getChildText("rStartDate")) >= 0 && r[1].compareTo(in.getChildText("rEndDate")) <= 0)
                    .collect(Collectors.toList());
            int size = Integer.parseInt(in.getChildText("pageSize"));
            int from = Math.min((Integer.parseInt(in.getChildText("pageNumber")) - 1) * size, day.size());
            Element array = new Element("array");
            for (String[] r : day.subList(from, Math.min(from + size, day.size()))) {
                array.addContent(new Element("dto").addContent(child("innerNo", r[2])).addContent(child("txAmt", r[3])).addContent(child("amntcd", r[4])));
            }
            out.addContent(array);
        } else {
            String[] record = records.stream()
                    .filter(r -> r[1].equals(in.getChildText("rTxDate")) && r[2].equals(in.getChildText("innerNo")))
                    .findFirst().orElse(null);
            if (record == null) {
                code = "E002";
                text = "回单不存在：" + in.getChildText("innerNo");
            } else {
                String name = LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE) + "/" + record[5] + "_" + record[2] + ".pdf";
                Path file = outbox.resolve(name);
                Files.createDirectories(file.getParent());
                Files.writeString(file, "电子回单 " + String.join(" ", record));
                out.addContent(child("lsh", record[5])).addContent(child("filename", "/" + name));
            }
        }
        head.addContent(child("retCode", code)).addContent(child("retMsg", text));
        String xml = new XMLOutputter(Format.getCompactFormat().setOmitDeclaration(true)).outputString(new Element("message").addContent(head).addContent(out));
        byte[] bytes = xml.getBytes(charset);
        socket.getOutputStream().write((String.format("%08d", bytes.length)).getBytes(charset));
        socket.getOutputStream().write(bytes);
    }

    private static Element child(String name, String text) {
        return new Element(name).setText(text);
    }
}
