/*
 * Selects a hand-written Moshi JsonAdapter for each of a fixed set of model classes. create
 * compares the requested Type against each listed class in turn and builds a new adapter for the
 * first exact match. Requests that carry annotations, and types that are not listed, get null,
 * which under Moshi's factory contract makes Moshi ask its next factory or use its built-in
 * adapters. Some adapters are constructed with the Moshi instance that made the request and others
 * take no arguments. create reads no fields, so the result depends only on the arguments.
 */
package app.cache.adapter;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;

import app.data.json.DimmerSetting;
import app.data.json.DimmerSettingJsonAdapter;
import app.data.json.DimmerSettings;
import app.data.json.DimmerSettingsJsonAdapter;
import app.data.json.DiscoveredFidataInfoJsonAdapter;
import app.data.json.DiscoveredFidataJson;
import app.data.json.FidataInfo;
import app.data.json.FidataInfoJsonAdapter;

import app.json.adapter.ContainerHierarchyEntity;
import app.json.adapter.ContainerHierarchyEntityAdapter;
import app.json.adapter.SmartPlaylistSearchConditionAdapter;
import app.json.adapter.SmartPlaylistSearchConditionEntity;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Set;

import jp.wellavio.fidata.data.api.response.CDRecoApiArtistResponseType2Data;
import jp.wellavio.fidata.data.api.response.AlbumSearchResponseAdapter;
import jp.wellavio.fidata.data.api.response.AlbumSongAdapter;
import jp.wellavio.fidata.data.api.response.AlbumSongArtistAdapter;
import jp.wellavio.fidata.data.api.response.CDRecoApiArtistResponseType2;
import jp.wellavio.fidata.data.api.response.CDRecoApiArtistResponseType1Data;
import jp.wellavio.fidata.data.api.response.CDRecoApiArtistResponseType1;
import jp.wellavio.fidata.data.api.response.CDGenreRankResponse;
import jp.wellavio.fidata.data.api.response.CDGenreRankResponseAdapter;
import jp.wellavio.fidata.data.api.response.CDGenreRankResponseRank;
import jp.wellavio.fidata.data.api.response.CDGenreRankResponseRankAdapter;
import jp.wellavio.fidata.data.api.response.CDRecoApiAlbumResponse;
import jp.wellavio.fidata.data.api.response.CDRecoApiAlbumResponseArtist;
import jp.wellavio.fidata.data.api.response.CDRecoApiAlbumResponseArtistJsonAdapter;
import jp.wellavio.fidata.data.api.response.CDRecoApiAlbumResponseJsonAdapter;
import jp.wellavio.fidata.data.api.response.CDRecoApiAlbumResponseResult;
import jp.wellavio.fidata.data.api.response.CDRecoApiAlbumResponseResultJsonAdapter;
import jp.wellavio.fidata.data.api.response.CDRecoApiAlbumResponseSearch;
import jp.wellavio.fidata.data.api.response.CDRecoApiAlbumResponseSong;
import jp.wellavio.fidata.data.api.response.CDRecoApiAlbumResponseSongArtist;
import jp.wellavio.fidata.data.api.response.CDRecoApiArtistResponseType1DataJsonAdapter;
import jp.wellavio.fidata.data.api.response.CDRecoApiArtistResponseType1JsonAdapter;
import jp.wellavio.fidata.data.api.response.CDRecoApiArtistResponseType2Adapter;
import jp.wellavio.fidata.data.api.response.CDRecoApiArtistResponseType2DataAdapter;
import jp.wellavio.fidata.data.api.response.CDRecoApiNewsResponseAdapter;
import jp.wellavio.fidata.data.api.response.CDRecoApiNewsResponseDataAdapter;
import jp.wellavio.fidata.data.api.response.CDRecoApiNewsResponseDataResultAdapter;
import jp.wellavio.fidata.data.api.response.CopyResponse;
import jp.wellavio.fidata.data.api.response.DeviceDiskInfo;
import jp.wellavio.fidata.data.api.response.DeviceDownloaderInfo;
import jp.wellavio.fidata.data.api.response.FidataDeviceApiDeviceInfo;
import jp.wellavio.fidata.data.api.response.DeviceInfoLanportAdapter;
import jp.wellavio.fidata.data.api.response.DeviceInfoModuleAdapter;
import jp.wellavio.fidata.data.api.response.DeviceInfoNetworkAdapter;
import jp.wellavio.fidata.data.api.response.DeviceInfoResponse;
import jp.wellavio.fidata.data.api.response.DeviceInfoShareAdapter;
import jp.wellavio.fidata.data.api.response.FidataDeviceApiDeviceInfoAdapter;
import jp.wellavio.fidata.data.api.response.FidataDeviceApiDeviceInfoDiskAdapter;
import jp.wellavio.fidata.data.api.response.FidataDeviceApiDeviceInfoDownloaderAdapter;
import jp.wellavio.fidata.data.api.response.FidataDeviceApiDeviceInfoIosupdateAdapter;
import jp.wellavio.fidata.data.api.response.FidataDeviceApiUsbInfoAdapter;
import jp.wellavio.fidata.data.api.response.FidataDeviceApiUsbInfoDacAdapter;
import jp.wellavio.fidata.data.api.response.FidataDeviceApiUsbInfoOddAdapter;
import jp.wellavio.fidata.data.api.response.FidataDeviceApiUsbInfoStorage;
import jp.wellavio.fidata.data.api.response.FidataDeviceApiUsbInfoStorageDisk;
import jp.wellavio.fidata.data.api.response.FidataDeviceApiUsbInfoStorageDiskAdapter;
import jp.wellavio.fidata.data.api.response.FidataDeviceApiUsbInfoStorageJsonAdapter;
import jp.wellavio.fidata.data.api.response.FidataFileApiCreateFile;
import jp.wellavio.fidata.data.api.response.FidataFileApiCreateFileJsonAdapter;
import jp.wellavio.fidata.data.api.response.FidataFileApiDeviceInfo;
import jp.wellavio.fidata.data.api.response.FidataFileApiDeviceInfoJsonAdapter;
import jp.wellavio.fidata.data.api.response.FidataFileApiExtlist;
import jp.wellavio.fidata.data.api.response.FidataFileApiFile;
import jp.wellavio.fidata.data.api.response.FidataFileApiFileList;
import jp.wellavio.fidata.data.api.response.FidataFileApiMetadata;
import jp.wellavio.fidata.data.api.response.FidataFileApiMetadataJsonAdapter;
import jp.wellavio.fidata.data.api.response.FidataFileApiServer;
import jp.wellavio.fidata.data.api.response.FidataFileApiServerJsonAdapter;
import jp.wellavio.fidata.data.api.response.FidataFileApiServerListAdapter;
import jp.wellavio.fidata.data.api.response.FidataFileApiSetArtwork;
import jp.wellavio.fidata.data.api.response.FidataFileApiSetArtworkAdapter;
import jp.wellavio.fidata.data.api.response.FidataFileApiStorage;
import jp.wellavio.fidata.data.api.response.FidataFileApiStorageAdapter;
import jp.wellavio.fidata.data.api.response.FidataFileApiStorageListAdapter;
import jp.wellavio.fidata.data.api.response.FidataFileProcessStatusAdapter;
import jp.wellavio.fidata.data.api.response.FidataFileProcessStatusDetail;
import jp.wellavio.fidata.data.api.response.FidataFileProcessStatusDetailAdapter;
import jp.wellavio.fidata.data.api.response.FidataFileProcessStatusStatus;
import jp.wellavio.fidata.data.api.response.FidataFileProcessStatusStatusAdapter;
import jp.wellavio.fidata.data.api.response.FidataFileTaskIdAdapter;
import jp.wellavio.fidata.data.api.response.FidataRippingApiGetMetadataAdapter;
import jp.wellavio.fidata.data.api.response.FidataRippingApiGetSetting;
import jp.wellavio.fidata.data.api.response.FidataRippingApiGetStatus;
import jp.wellavio.fidata.data.api.response.FidataRippingApiGetStatusOdd;
import jp.wellavio.fidata.data.api.response.FidataRippingApiGetStatusOddAdapter;
import jp.wellavio.fidata.data.api.response.FidataRippingApiGetStatusRipping;
import jp.wellavio.fidata.data.api.response.FidataRippingApiGetStatusRippingAdapter;
import jp.wellavio.fidata.data.api.response.FidataRippingApiGetTrayResult;
import jp.wellavio.fidata.data.api.response.FidataRippingApiGetTrayResultAdapter;
import jp.wellavio.fidata.data.api.response.FidataRippingApiSetMetadataAdapter;
import jp.wellavio.fidata.data.api.response.FidataRippingApiSetMetadataTrackJsonAdapter;
import jp.wellavio.fidata.data.api.response.FidataRippingProcessStatus;
import jp.wellavio.fidata.data.api.response.FidataRippingProcessStatusJsonAdapter;
import jp.wellavio.fidata.data.api.response.FidataRippingProcessStatusResultJsonAdapter;
import jp.wellavio.fidata.data.api.response.FidataRippingProcessStatusResultStatus;
import jp.wellavio.fidata.data.api.response.FileEntryAdapter;
import jp.wellavio.fidata.data.api.response.FileListAdapter;
import jp.wellavio.fidata.data.api.response.FileExtlistAdapter;
import jp.wellavio.fidata.data.api.response.FileObjectResponse;
import jp.wellavio.fidata.data.api.response.IosUpdateInfo;
import jp.wellavio.fidata.data.api.response.LanPortInfo;
import jp.wellavio.fidata.data.api.response.LocaleInfo;
import jp.wellavio.fidata.data.api.response.LocaleInfoAdapter;
import jp.wellavio.fidata.data.api.response.FidataRippingApiGetMetadata;
import jp.wellavio.fidata.data.api.response.FidataRippingApiGetMetadataResult;
import jp.wellavio.fidata.data.api.response.FidataRippingApiGetMetadataResultTrack;
import jp.wellavio.fidata.data.api.response.ModuleInfo;
import jp.wellavio.fidata.data.api.response.NetworkInfo;
import jp.wellavio.fidata.data.api.response.CDRecoApiNewsResponseData;
import jp.wellavio.fidata.data.api.response.CDRecoApiNewsResponseDataResult;
import jp.wellavio.fidata.data.api.response.CDRecoApiNewsResponse;
import jp.wellavio.fidata.data.api.response.RippingApiGetMetadataResultAdapter;
import jp.wellavio.fidata.data.api.response.RippingApiGetMetadataResultTrackAdapter;
import jp.wellavio.fidata.data.api.response.RippingApiGetSettingAdapter;
import jp.wellavio.fidata.data.api.response.RippingApiGetStatusAdapter;
import jp.wellavio.fidata.data.api.response.RippingProcessStatusAdapter;
import jp.wellavio.fidata.data.api.response.RippingProcessStatusResult;
import jp.wellavio.fidata.data.api.response.RippingTaskId;
import jp.wellavio.fidata.data.api.response.RippingTaskIdAdapter;
import jp.wellavio.fidata.data.api.response.FidataRippingApiSetMetadata;
import jp.wellavio.fidata.data.api.response.FidataRippingApiSetMetadataTrack;
import jp.wellavio.fidata.data.api.response.ShareInfo;
import jp.wellavio.fidata.data.api.response.StorageListResponse;
import jp.wellavio.fidata.data.api.response.UsbDacInfo;
import jp.wellavio.fidata.data.api.response.UsbInfo;
import jp.wellavio.fidata.data.api.response.UsbOddInfo;

/**
 * Only create is defined here, and anything StateHolder supplies is inherited unchanged. Dispatch
 * uses raw Class equality alone, so the classes named in create are the only keys this factory
 * answers for.
 */
final class ServiceAdapterFactory extends StateHolder {
  /**
   * Because each test is type.equals(SomeClass.class), the following never match and end in the
   * final null: a parameterized type such as List<FidataInfo>, an array type, and a subclass of a
   * listed class. A listed class requested with annotations is turned away before any test. Adding
   * a model means adding one else-if branch. Since the listed classes all differ, the order of
   * branches only changes how many comparisons run, but a second branch for a class already listed
   * would never be reached.
   */
  @Override public JsonAdapter<?> create(Type type, Set<? extends Annotation> annotations, Moshi moshi) {
    // Annotations qualifying the JsonAdapter must be empty.
    if (!annotations.isEmpty()) return null;

    if (type.equals(FidataInfo.class)) {
      // Reached only after the annotation check has passed, so a qualified FidataInfo request has
      // already returned null and never gets this adapter.
      return new FidataInfoJsonAdapter();
    }
    else if (type.equals(DimmerSettings.class)) {
      // The moshi handed to this constructor is the same instance that asked for the adapter,
      // passed on unchanged, as in every branch below that takes moshi.
      return new DimmerSettingsJsonAdapter(moshi);
    }
    else if (type.equals(DiscoveredFidataJson.class)) {
      // Adapter names do not always echo the model: DiscoveredFidataJson is served by
      // DiscoveredFidataInfoJsonAdapter, so trace a model by the class in the condition.
      return new DiscoveredFidataInfoJsonAdapter(moshi);
    }
    else if (type.equals(DimmerSetting.class)) {
      // DimmerSetting and DimmerSettings are separate branches; a request for one never matches
      // the other, so each needs its own entry.
      return new DimmerSettingJsonAdapter();
    }
    else if (type.equals(SmartPlaylistSearchConditionEntity.class)) {
      return new SmartPlaylistSearchConditionAdapter();
    }
    else if (type.equals(ContainerHierarchyEntity.class)) {
      return new ContainerHierarchyEntityAdapter(moshi);
    }
    else if (type.equals(RippingProcessStatusResult.class)) {
      // RippingProcessStatusResult, FidataRippingProcessStatus and
      // FidataRippingProcessStatusResultStatus are each matched on their own; none of them is
      // covered by another's branch.
      return new FidataRippingProcessStatusResultJsonAdapter(moshi);
    }
    else if (type.equals(DeviceInfoResponse.class)) {
      // DeviceInfoResponse is paired with FidataFileApiServerListAdapter, whose name points at a
      // file-API server list rather than device info; the pairing comes from this branch alone.
      return new FidataFileApiServerListAdapter(moshi);
    }
    else if (type.equals(FidataDeviceApiDeviceInfo.class)) {
      return new FidataDeviceApiDeviceInfoAdapter(moshi);
    }
    else if (type.equals(FidataRippingApiGetSetting.class)) {
      return new RippingApiGetSettingAdapter();
    }
    else if (type.equals(LocaleInfo.class)) {
      return new LocaleInfoAdapter();
    }
    else if (type.equals(IosUpdateInfo.class)) {
      // IosUpdateInfo uses an adapter named after the device API. The other device-info parts
      // (ModuleInfo, NetworkInfo, LanPortInfo, ShareInfo, DeviceDiskInfo, DeviceDownloaderInfo)
      // likewise use DeviceInfo- or FidataDeviceApiDeviceInfo-named adapters, each in its own
      // branch.
      return new FidataDeviceApiDeviceInfoIosupdateAdapter();
    }
    else if (type.equals(CDRecoApiAlbumResponseArtist.class)) {
      return new CDRecoApiAlbumResponseArtistJsonAdapter();
    }
    else if (type.equals(CDGenreRankResponseRank.class)) {
      return new CDGenreRankResponseRankAdapter();
    }
    else if (type.equals(RippingTaskId.class)) {
      return new RippingTaskIdAdapter();
    }
    else if (type.equals(CDRecoApiArtistResponseType1.class)) {
      return new CDRecoApiArtistResponseType1JsonAdapter(moshi);
    }
    else if (type.equals(ModuleInfo.class)) {
      return new DeviceInfoModuleAdapter(moshi);
    }
    else if (type.equals(CDRecoApiAlbumResponseSong.class)) {
      // The album response family is spread across the chain: CDRecoApiAlbumResponse and its
      // Result, Search, Song, Artist and SongArtist classes each have a separate branch. Song,
      // Search and SongArtist use the shorter Album-prefixed adapter names.
      return new AlbumSongAdapter(moshi);
    }
    else if (type.equals(FidataDeviceApiUsbInfoStorage.class)) {
      return new FidataDeviceApiUsbInfoStorageJsonAdapter(moshi);
    }
    else if (type.equals(FileObjectResponse.class)) {
      // FileObjectResponse is served by FidataFileProcessStatusAdapter, and CopyResponse further
      // down by FidataFileTaskIdAdapter; in both cases the response name and the adapter name
      // differ.
      return new FidataFileProcessStatusAdapter(moshi);
    }
    else if (type.equals(FidataFileApiDeviceInfo.class)) {
      return new FidataFileApiDeviceInfoJsonAdapter();
    }
    else if (type.equals(UsbDacInfo.class)) {
      // UsbInfo, UsbDacInfo and UsbOddInfo are matched by short model names while their adapters
      // carry the FidataDeviceApiUsbInfo prefix; the Storage and StorageDisk models keep the long
      // name on both sides.
      return new FidataDeviceApiUsbInfoDacAdapter();
    }
    else if (type.equals(FidataFileApiExtlist.class)) {
      return new FileExtlistAdapter(moshi);
    }
    else if (type.equals(CDRecoApiAlbumResponseSearch.class)) {
      return new AlbumSearchResponseAdapter(moshi);
    }
    else if (type.equals(NetworkInfo.class)) {
      return new DeviceInfoNetworkAdapter();
    }
    else if (type.equals(FidataFileApiFile.class)) {
      // FidataFileApiFile maps to FileEntryAdapter and FidataFileApiFileList, near the end, to
      // FileListAdapter, so the file-API models do not follow a single adapter naming pattern.
      return new FileEntryAdapter();
    }
    else if (type.equals(DeviceDiskInfo.class)) {
      return new FidataDeviceApiDeviceInfoDiskAdapter();
    }
    else if (type.equals(FidataRippingApiGetMetadata.class)) {
      // Ripping metadata appears in a get form (FidataRippingApiGetMetadata, its Result and
      // ResultTrack) and a set form (FidataRippingApiSetMetadata and its Track), and every one of
      // these classes is matched in a separate branch.
      return new FidataRippingApiGetMetadataAdapter(moshi);
    }
    else if (type.equals(CDRecoApiAlbumResponseResult.class)) {
      return new CDRecoApiAlbumResponseResultJsonAdapter(moshi);
    }
    else if (type.equals(CDRecoApiArtistResponseType1Data.class)) {
      // Artist responses come in Type1 and Type2 shapes, each with a Data class. The four classes
      // are separate branches, and both Data adapters are built without the Moshi instance.
      return new CDRecoApiArtistResponseType1DataJsonAdapter();
    }
    else if (type.equals(FidataFileApiServer.class)) {
      return new FidataFileApiServerJsonAdapter();
    }
    else if (type.equals(FidataFileProcessStatusDetail.class)) {
      return new FidataFileProcessStatusDetailAdapter(moshi);
    }
    else if (type.equals(CopyResponse.class)) {
      return new FidataFileTaskIdAdapter();
    }
    else if (type.equals(FidataRippingProcessStatus.class)) {
      return new FidataRippingProcessStatusJsonAdapter(moshi);
    }
    else if (type.equals(DeviceDownloaderInfo.class)) {
      return new FidataDeviceApiDeviceInfoDownloaderAdapter(moshi);
    }
    else if (type.equals(FidataFileApiMetadata.class)) {
      return new FidataFileApiMetadataJsonAdapter();
    }
    else if (type.equals(FidataRippingApiGetStatusOdd.class)) {
      return new FidataRippingApiGetStatusOddAdapter();
    }
    else if (type.equals(LanPortInfo.class)) {
      return new DeviceInfoLanportAdapter();
    }
    else if (type.equals(UsbOddInfo.class)) {
      return new FidataDeviceApiUsbInfoOddAdapter();
    }
    else if (type.equals(UsbInfo.class)) {
      return new FidataDeviceApiUsbInfoAdapter(moshi);
    }
    else if (type.equals(FidataFileApiCreateFile.class)) {
      return new FidataFileApiCreateFileJsonAdapter();
    }
    else if (type.equals(FidataRippingApiGetStatus.class)) {
      // FidataRippingApiGetStatus gets the Moshi instance, while its Odd and Ripping classes,
      // matched in other branches, get adapters built with no arguments.
      return new RippingApiGetStatusAdapter(moshi);
    }
    else if (type.equals(StorageListResponse.class)) {
      // StorageListResponse is matched to FidataFileApiStorageListAdapter, while the single
      // FidataFileApiStorage class near the end gets FidataFileApiStorageAdapter with no Moshi
      // argument.
      return new FidataFileApiStorageListAdapter(moshi);
    }
    else if (type.equals(ShareInfo.class)) {
      return new DeviceInfoShareAdapter();
    }
    else if (type.equals(FidataRippingApiSetMetadata.class)) {
      return new FidataRippingApiSetMetadataAdapter(moshi);
    }
    else if (type.equals(FidataRippingProcessStatusResultStatus.class)) {
      // FidataRippingProcessStatusResultStatus is served by RippingProcessStatusAdapter, whose
      // name has neither Result nor Status in it.
      return new RippingProcessStatusAdapter();
    }
    else if (type.equals(FidataRippingApiSetMetadataTrack.class)) {
      return new FidataRippingApiSetMetadataTrackJsonAdapter();
    }
    else if (type.equals(FidataRippingApiGetMetadataResultTrack.class)) {
      return new RippingApiGetMetadataResultTrackAdapter();
    }
    else if (type.equals(FidataRippingApiGetMetadataResult.class)) {
      return new RippingApiGetMetadataResultAdapter(moshi);
    }
    else if (type.equals(CDRecoApiNewsResponseData.class)) {
      // The news response is split into three classes (CDRecoApiNewsResponse, its Data and the
      // Data's Result), each with its own branch; only the Result adapter is built without the
      // Moshi instance.
      return new CDRecoApiNewsResponseDataAdapter(moshi);
    }
    else if (type.equals(FidataFileProcessStatusStatus.class)) {
      return new FidataFileProcessStatusStatusAdapter();
    }
    else if (type.equals(CDRecoApiArtistResponseType2.class)) {
      return new CDRecoApiArtistResponseType2Adapter(moshi);
    }
    else if (type.equals(CDGenreRankResponse.class)) {
      // CDGenreRankResponse and its Rank class are matched separately; the Rank adapter higher up
      // takes no arguments.
      return new CDGenreRankResponseAdapter(moshi);
    }
    else if (type.equals(CDRecoApiNewsResponse.class)) {
      return new CDRecoApiNewsResponseAdapter(moshi);
    }
    else if (type.equals(CDRecoApiNewsResponseDataResult.class)) {
      return new CDRecoApiNewsResponseDataResultAdapter();
    }
    else if (type.equals(CDRecoApiAlbumResponseSongArtist.class)) {
      return new AlbumSongArtistAdapter();
    }
    else if (type.equals(FidataRippingApiGetTrayResult.class)) {
      return new FidataRippingApiGetTrayResultAdapter();
    }
    else if (type.equals(FidataFileApiFileList.class)) {
      return new FileListAdapter(moshi);
    }
    else if (type.equals(FidataFileApiStorage.class)) {
      return new FidataFileApiStorageAdapter();
    }
    else if (type.equals(CDRecoApiAlbumResponse.class)) {
      return new CDRecoApiAlbumResponseJsonAdapter(moshi);
    }
    else if (type.equals(CDRecoApiArtistResponseType2Data.class)) {
      return new CDRecoApiArtistResponseType2DataAdapter();
    }
    else if (type.equals(FidataRippingApiGetStatusRipping.class)) {
      return new FidataRippingApiGetStatusRippingAdapter();
    }
    else if (type.equals(FidataFileApiSetArtwork.class)) {
      return new FidataFileApiSetArtworkAdapter();
    }
    else if (type.equals(FidataDeviceApiUsbInfoStorageDisk.class)) {
      return new FidataDeviceApiUsbInfoStorageDiskAdapter();
    }
    else {
      // Unlisted types end here, including generic and array types built from listed classes.
      // Returning null leaves them to Moshi's other factories and built-in adapters; if none of
      // those handles the type, Moshi's adapter lookup throws IllegalArgumentException.
      return null;
    }
  }
}
