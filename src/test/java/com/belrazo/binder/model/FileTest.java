/*
 * Tests signature files, binder files, folders and resource fetches against the local server, all
 * reached from feed F1 in object B1. The signature tests cover the signee lists, the choice of
 * next signee under ordering and submission, pages, the converted PDF and a parcel round trip. The
 * file tests cover names, extensions and related entities. The fetch tests compare the calls each
 * Recorder collects, as file:path on success and error:code on failure, against the expected
 * order, including repeated requests.
 */
package com.belrazo.binder.model;

import static com.belrazo.binder.model.Recorder.ids;
import static org.junit.Assert.*;

import android.os.Parcel;

import com.belrazo.Servers;
import com.belrazo.binder.model.entity.BinderFile;
import com.belrazo.binder.model.entity.Feed;
import com.belrazo.binder.model.entity.Folder;
import com.belrazo.binder.model.entity.OrgMember;
import com.belrazo.binder.model.entity.SignatureFile;
import com.belrazo.binder.model.entity.SignatureItem;
import com.belrazo.binder.model.entity.SignatureSignee;
import com.belrazo.binder.model.entity.UserBoard;
import com.belrazo.isdk.server.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FileTest {
    /**
     * SF1 lists three signees: SG1 submitted, SG2 with signed_time -1, and SG3, which is also
     * my_signee. BF1 and BF2 carry different resource paths, which decides which fetches succeed.
     * OM1 has both picture paths.
     */
    private static final String DATA = """
            {"user_id": "U1", "objects": {
              "U1": {"items": {"UB1": {"resources": {"cover_path": "cover"}}}},
              "B1": {"items": {
                "F1": {"feed_signature_file": "SF1", "resource": "BF1", "original_resource": "BF2", "folder": "FO1",
                  "page_comment": "C1"},
                "SF1": {"name": "Lease", "signee": ["SG1", "SG2", "SG3"], "my_signee": "SG3", "pages": ["P1", "P2"],
                  "converted_pdf_resource": "PDF1"},
                "SG1": {"is_submitted": true, "signed_time": 5}, "SG2": {"signed_time": -1}, "SG3": {},
                "SI1": {"element_signature_signee": "SG1"},
                "BF1": {"name": "scan.pdf", "resource_file": "FE1", "resource": "M1",
                  "resources": {"content_path": "content"}},
                "BF2": {"resources": {"resource_with_annotation_path": "annotated"}},
                "FE1": {"name": "scan"},
                "FO1": {"name": "Docs", "entries": ["FO2"], "resources": {"thumbnail_path": "thumb"}},
                "FO2": {"name": "Sub"},
                "C1": {"resources": {"media_path": "voice"}},
                "OM1": {"resources": {"picture2x": "2x", "picture4x": "4x"}}}}}}
            """;

    @Test
    public void signatureFileAndItem() throws Exception {
        LocalServer server = Servers.start(DATA);
        SignatureFile file = Feed.create("F1", "B1").getFeedSignatureFile();
        // Signees keep their listed order, and only SG1, submitted with signed time 5, is expected
        // among the signed.
        assertEquals(List.of("SG1", "SG2", "SG3"), ids(file.listSignees()));
        assertEquals(List.of("SG1"), ids(file.getSignedSignees()));
        // With no sign_by_order set, the next signee is expected to be my_signee SG3.
        assertEquals("SG3", file.getNextSignee().getId());
        assertEquals(List.of("P1", "P2"), ids(file.listPages()));
        assertEquals("P1", file.getFirstPage().getId());
        // The page count is expected to match the two listed pages, and the first page to be P1.
        assertEquals(2, file.getPageCount());
        BinderFile pdf = file.getConvertedPdf();
        assertEquals("PDF1", pdf.getId());
        // The converted PDF PDF1 is expected to carry binder id B1 from the file it belongs to.
        assertEquals("B1", pdf.getBinderId());
        // The file is written to a parcel, rewound to position 0 so reading starts from the
        // beginning, and the name Lease is expected to survive the round trip.
        Parcel parcel = Parcel.obtain();
        file.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        assertEquals("Lease", SignatureFile.CREATOR.createFromParcel(parcel).getName());
        SignatureItem item = new SignatureItem();
        item.setId("SI1");
        item.setObjectId("B1");
        SignatureSignee signee = item.getSignee();
        // The item's signee is cached across calls, then reloaded as SG2 once
        // element_signature_signee changes.
        assertSame(signee, item.getSignee());
        server.setProperty("B1", "SI1", "element_signature_signee", "SG2");
        assertEquals("SG2", item.getSignee().getId());
    }

    @Test
    public void nextSigneeRules() throws Exception {
        LocalServer server = Servers.start(DATA);
        SignatureFile file = Feed.create("F1", "B1").getFeedSignatureFile();
        // With sign_by_order on, SG2 is expected: SG1 is already submitted, so SG2 is the first
        // listed signee still pending.
        server.setProperty("B1", "SF1", "sign_by_order", true);
        assertEquals("SG2", file.getNextSignee().getId());
        // Back to unordered signing with SG3 submitted, my signee is done and SG2 is expected
        // next. Once SG2 is also submitted, null is expected.
        server.setProperty("B1", "SF1", "sign_by_order", false);
        server.setProperty("B1", "SG3", "is_submitted", true);
        assertEquals("SG2", file.getNextSignee().getId());
        server.setProperty("B1", "SG2", "is_submitted", true);
        assertNull(file.getNextSignee());
    }

    @Test
    public void filesAndFolders() throws Exception {
        Servers.start(DATA);
        Feed feed = Feed.create("F1", "B1");
        BinderFile file = feed.getResource();
        // getName is expected to read resource file FE1's name "scan", getRawName BF1's own
        // "scan.pdf", and getDisplayName to add BF1's extension to it.
        assertEquals("scan", file.getName());
        assertEquals("scan.pdf", file.getRawName());
        assertEquals("scan.pdf", file.getDisplayName());
        assertEquals("M1", file.getResource().getId());
        // Resource M1 is expected to carry object id B1 like the file that refers to it.
        assertEquals("B1", file.getResource().getObjectId());
        assertEquals("FE1", file.getResourceFile().getId());
        // The folder name Docs is read through F1's folder FO1, and its entries resolve FO2 to a
        // Folder named Sub.
        assertEquals("Docs", feed.getFolderName());
        List<Folder> entries = feed.getFolder().listEntries();
        assertEquals("Sub", entries.get(0).getName());
    }

    @Test
    public void displayNameKeepsOwnExtension() throws Exception {
        LocalServer server = Servers.start(DATA);
        BinderFile file = Feed.create("F1", "B1").getResource();
        // A resource-file name that already has an extension is expected unchanged. When neither
        // name has one, the bare name "scan" is expected.
        server.setProperty("B1", "FE1", "name", "scan.txt");
        assertEquals("scan.txt", file.getDisplayName());
        server.setProperty("B1", "FE1", "name", "scan");
        server.setProperty("B1", "BF1", "name", "raw");
        assertEquals("scan", file.getDisplayName());
    }

    @Test
    public void resourceFetchesWriteTheBytes() throws Exception {
        Servers.start(DATA);
        Feed feed = Feed.create("F1", "B1");
        Recorder r = new Recorder();
        // Each fetch is expected to deliver the path listed under its own item's resources, in
        // call order: content, annotation, thumbnail, cover, voice media, then both member
        // pictures.
        feed.getResource().uploadContent(r);
        feed.getOriginalResource().uploadAnnotatedContent(r);
        feed.getFolder().uploadThumbnail(r);
        new UserBoard("UB1", "U1").uploadCover(r);
        feed.getPageComment().uploadMedia(r);
        OrgMember member = new OrgMember();
        member.setId("OM1");
        member.setObjectId("B1");
        member.uploadPicture2x(r);
        member.uploadPicture4x(r);
        assertEquals(List.of("file:content", "file:annotated", "file:thumb", "file:cover", "file:voice",
                "file:2x", "file:4x"), r.calls);
    }

    @Test
    public void pendingGates() throws Exception {
        Servers.start(DATA);
        Feed feed = Feed.create("F1", "B1");
        Folder folder = feed.getFolder();
        Recorder r = new Recorder();
        // This Recorder requests the thumbnail again for r from inside its own completion.
        // Counting r's results then shows how a request made during completion is handled.
        Recorder first = new Recorder() {
            @Override
            public void onCompleted(String path) {
                super.onCompleted(path);
                folder.uploadThumbnail(r);
            }
        };
        // Of the two thumbnail requests for r, one made inside first's completion and one made
        // after, r is expected to receive exactly one result.
        folder.uploadThumbnail(first);
        folder.uploadThumbnail(r);
        assertEquals(List.of("file:thumb"), first.calls);
        // BF2 has an annotation path but no content path, so each content fetch is expected to
        // fail with 404 and each annotated fetch to succeed, both times.
        BinderFile missing = feed.getOriginalResource();
        missing.uploadContent(r);
        missing.uploadContent(r);
        missing.uploadAnnotatedContent(r);
        missing.uploadAnnotatedContent(r);
        // Two cover fetches in a row are expected to each deliver, so a finished fetch does not
        // block the next.
        UserBoard board = new UserBoard("UB1", "U1");
        board.uploadCover(r);
        board.uploadCover(r);
        // A member with no id or object set is expected to fail with 404 on every call.
        OrgMember member = new OrgMember();
        member.uploadPicture2x(r);
        member.uploadPicture2x(r);
        assertEquals(List.of("file:thumb", "error:404", "error:404", "file:annotated", "file:annotated",
                "file:cover", "file:cover", "error:404", "error:404"), r.calls);
    }
}
